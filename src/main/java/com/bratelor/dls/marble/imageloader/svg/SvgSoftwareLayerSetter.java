/*
 * Glide request listener that switches an ImageView's layer type around SVG loads. On success it
 * puts the view on a software layer, and on failure it resets the view to no layer. Both callbacks
 * return false, so Glide still runs the target's normal handling.
 */
package com.bratelor.dls.marble.imageloader.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {
    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<PictureDrawable> target, boolean isFirstResource) {

        // Only an ImageViewTarget exposes a view here; other targets are left untouched.
        if (target instanceof ImageViewTarget) {
            ImageView view = (ImageView) ((ImageViewTarget) target).getView();
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        } else if (target instanceof SimpleTarget) {

        }


        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable pictureDrawable, Object o, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {

        if (target instanceof ImageViewTarget) {
            ImageView view = (ImageView) ((ImageViewTarget) target).getView();
            // The PictureDrawable is then drawn through a software layer instead of directly on
            // the view's canvas.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        return false;
    }

}
