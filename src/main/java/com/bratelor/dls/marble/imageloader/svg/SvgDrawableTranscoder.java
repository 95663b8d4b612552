/*
 * Glide transcoder that turns a decoded SVG resource into a PictureDrawable. It takes the SVG out
 * of the incoming resource, records it into a Picture, wraps that Picture in a drawable and
 * returns it in a SimpleResource. The options argument is never read.
 */
package com.bratelor.dls.marble.imageloader.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * 描述：svg  转 PictureDrawable
 * <br/>
 */

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options) {
        SVG svg = toTranscode.get();
        Picture picture = svg.renderToPicture();
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        return new SimpleResource<>(pictureDrawable);
    }
}
