/*
 * Html.ImageGetter that, for each image source in the HTML, starts a Glide load of that URL into
 * one fixed ImageView rather than into the text. The same placeholder is shown while loading and
 * on failure, and results are disk-cached under Glide's automatic strategy. The returned
 * UrlDrawable draws nothing until its inner drawable is set, and this class never sets it, so the
 * image's spot inside the text stays blank.
 */
package com.minomex.www.carchat.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chatlead.servicespro.R;

public class HtmlImageGetter implements Html.ImageGetter {

    ImageView mIv;
    Context mContext;

    public HtmlImageGetter(Context context, ImageView textView){

        mContext = context;
        mIv = textView;
    }

    @Override
    public Drawable getDrawable(String source) {

        UrlDrawable urlDrawable = new UrlDrawable();
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                        placeholder(R.drawable.ico_image_placeholder).
                        error(R.drawable.ico_image_placeholder);

        // Every image in the HTML targets the same mIv, and Glide replaces an earlier request on a
        // target with the newer one, so with several images the last source wins.
        Glide.with(mContext).load(source).apply(options).into(mIv);

        return urlDrawable;
    }
    @SuppressWarnings("deprecation")
    private class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @SuppressWarnings("deprecation")
        public UrlDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
