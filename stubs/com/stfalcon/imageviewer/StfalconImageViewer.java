// Stand-in for the stfalcon image viewer (com.stfalcon.imageviewer.StfalconImageViewer): a
// full-screen Dialog showing one ImageView, filled by the loader with the image at the start
// position. Back closes it; with swipe-to-dismiss, a vertical drag of a quarter of its height does
// too. No paging, zoom or transition animation.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

/**
 * The Builder only gathers settings. show() builds the dialog in the private constructor and then
 * shows it. The image is loaded only when the start position lies inside the list; otherwise the
 * view stays empty. allowZooming and withTransitionFrom are stored but never read.
 */
public class StfalconImageViewer<T> {

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private int startPosition;
        private int backgroundColor = 0xff000000;
        private int imagesMarginPixels;
        private boolean zoomingAllowed = true;
        private boolean swipeToDismissAllowed = true;
        private ImageView transitionView;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder<T> withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** Takes a dimension resource, as the app passes one. */
        public Builder<T> withImagesMargin(int dimenRes) {
            this.imagesMarginPixels = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder<T> allowZooming(boolean allowZooming) {
            this.zoomingAllowed = allowZooming;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean allowSwipeToDismiss) {
            this.swipeToDismissAllowed = allowSwipeToDismiss;
            return this;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            this.transitionView = imageView;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.dialog.show();
            return viewer;
        }
    }

    private final Dialog dialog;

    private StfalconImageViewer(Builder<T> builder) {
        Context context = builder.context;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.backgroundColor);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(builder.imagesMarginPixels, 0, builder.imagesMarginPixels, 0);
        root.addView(imageView, params);

        // Unlike the library, the image does not follow the finger. The drag is judged only on
        // lift, from touch-down to lift against a quarter of the root's height. Because the
        // listener consumes every event, the image itself gets no touches.
        if (builder.swipeToDismissAllowed) {
            float[] downY = new float[1];
            root.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downY[0] = event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && v.getHeight() > 0
                        && Math.abs(event.getRawY() - downY[0]) > v.getHeight() / 4f) {
                    dialog.dismiss();
                }
                return true;
            });
        }
        dialog.setContentView(root);

        List<T> images = builder.images;
        if (images != null && builder.startPosition >= 0 && builder.startPosition < images.size()) {
            builder.imageLoader.loadImage(imageView, images.get(builder.startPosition));
        }
    }
}
