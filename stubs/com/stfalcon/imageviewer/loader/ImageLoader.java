// Stand-in for the stfalcon image viewer (com.stfalcon.imageviewer.loader.ImageLoader): fills an
// ImageView with one image.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
