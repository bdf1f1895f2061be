/*
 * Turns a decoded SVG into a drawable. The document is recorded into an android Picture and
 * wrapped in a PictureDrawable, which replays the drawing commands when drawn instead of holding a
 * bitmap.
 */
package com.minomex.www.carchat.Utils.Svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
    /**
     * The options argument is not read. Rendering happens once per transcode call.
     */
    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode,
                                               Options options) {
        SVG svg = toTranscode.get();
        Picture picture = svg.renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new SimpleResource<PictureDrawable>(drawable);
    }
}
