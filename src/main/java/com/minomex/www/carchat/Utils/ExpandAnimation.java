package com.minomex.www.carchat.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Toggles a view between shown and hidden by animating its height: a visible view collapses to
 * nothing and ends GONE, a hidden one is made VISIBLE and grows to its measured height.
 */
public class ExpandAnimation extends Animation {

    private final View animatedView;
    private final boolean expand;
    private final int targetHeight;

    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        animatedView = view;
        expand = view.getVisibility() != View.VISIBLE;

        if (expand) {
            // Measured against the parent's width so wrapped text gets its full height.
            int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
            int widthSpec = parentWidth > 0
                    ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            targetHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams params = animatedView.getLayoutParams();

        if (interpolatedTime < 1.0f) {
            float fraction = expand ? interpolatedTime : 1.0f - interpolatedTime;
            params.height = (int) (targetHeight * fraction);
        } else if (expand) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            animatedView.setVisibility(View.GONE);
        }
        animatedView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
