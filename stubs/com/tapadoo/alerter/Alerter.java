// Stand-in for the Tapadoo Alerter library (com.tapadoo.alerter.Alerter): a banner at the top of
// the activity's decor view with an icon, a title TextView, a text TextView, an optional
// indeterminate progress bar and a background colour. It is removed after the duration, on click
// (after the click listener runs) or on a sideways swipe when enabled. A new Alerter.create()
// removes the banner already showing on that activity.
package com.tapadoo.alerter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The chained setters are read only when show() builds the banner on the main thread. The fixed
 * tag lets the next create() find and remove the old banner. Off the main thread, both create()
 * and show() post to the main looper, so the removal runs before the add. Unlike the library, no
 * slide-in or slide-out animation plays.
 */
public final class Alerter {

    private static final Object BANNER_TAG = "com.tapadoo.alerter.Alert";
    private static final long DEFAULT_DURATION = 3000;

    private final Activity activity;
    private CharSequence title;
    private CharSequence text;
    private long duration = DEFAULT_DURATION;
    private View.OnClickListener onClickListener;
    private int iconRes;
    private Integer iconColorFilter;
    private boolean swipeToDismiss;
    private int backgroundColorRes;
    private boolean progress;
    private int progressColorRes;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null");
        }
        ViewGroup decor = decorView(activity);
        if (decor != null) {
            runOnMain(() -> {
                View current = decor.findViewWithTag(BANNER_TAG);
                if (current != null) {
                    decor.removeView(current);
                }
            });
        }
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        this.duration = milliseconds;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public Alerter setIcon(int iconId) {
        this.iconRes = iconId;
        return this;
    }

    public Alerter setIconColorFilter(int color) {
        this.iconColorFilter = color;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        this.swipeToDismiss = true;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        this.backgroundColorRes = colorResId;
        return this;
    }

    public Alerter enableProgress(boolean enable) {
        this.progress = enable;
        return this;
    }

    public Alerter setProgressColorRes(int colorResId) {
        this.progressColorRes = colorResId;
        return this;
    }

    /** Builds the banner and adds it to the top of the decor view (on the main thread). */
    public void show() {
        runOnMain(() -> {
            ViewGroup decor = decorView(activity);
            if (decor == null || activity.isFinishing()) {
                return;
            }
            View banner = buildBanner();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            decor.addView(banner, params);
            banner.bringToFront();
            // A duration of 0 or less leaves the banner up until a click or a swipe removes it.
            if (duration > 0) {
                banner.postDelayed(() -> dismiss(banner), duration);
            }
        });
    }

    private View buildBanner() {
        int padding = dp(16);
        LinearLayout banner = new LinearLayout(activity);
        banner.setTag(BANNER_TAG);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(padding, padding + dp(24), padding, padding);
        if (backgroundColorRes != 0) {
            banner.setBackgroundColor(activity.getColor(backgroundColorRes));
        }

        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            if (iconColorFilter != null) {
                icon.setColorFilter(iconColorFilter);
            }
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(36), dp(36));
            iconParams.rightMargin = padding;
            banner.addView(icon, iconParams);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(0xffffffff);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(titleView);
        }
        if (text != null) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(textView);
        }
        if (progress) {
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(true);
            if (progressColorRes != 0) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(activity.getColor(progressColorRes)));
            }
            texts.addView(progressBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        banner.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        banner.setClickable(true);
        banner.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss(banner);
        });
        if (swipeToDismiss) {
            float[] downX = new float[1];
            // Returning false, except on a dismissing lift, lets taps still reach the click
            // listener. A lift more than a third of the width from touch-down removes the banner
            // at once: on a 360 px banner, that takes over 120 px.
            banner.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX[0] = event.getRawX();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getRawX() - downX[0]) > v.getWidth() / 3f
                        && v.getWidth() > 0) {
                    dismiss(v);
                    return true;
                }
                return false;
            });
        }
        return banner;
    }

    private static void dismiss(View banner) {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private static ViewGroup decorView(Activity activity) {
        if (activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        return decor instanceof ViewGroup ? (ViewGroup) decor : null;
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
