/*
 * ImageView that clips its content to its own bounds with rounded corners before drawing.
 */
package com.minomex.www.carchat.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundRectCornerImageView extends ImageView {
    private Path path;
    private RectF rect;
    /**
     * Corner radius in pixels as passed to Path, with no density scaling, so the curve looks
     * smaller on denser screens.
     */
    private float radius = 20.0f;


    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is rebuilt from the current size on each draw, so the clip follows any
        // resize.
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping must come before super.onDraw so the image itself is painted inside the rounded
        // outline.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
