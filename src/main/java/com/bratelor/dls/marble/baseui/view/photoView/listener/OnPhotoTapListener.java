package com.bratelor.dls.marble.baseui.view.photoView.listener;

import android.widget.ImageView;

/**
 * A tap on the picture; x and y are fractions (0..1) of the shown picture's width and height.
 */
public interface OnPhotoTapListener {
    /**
     * Callback from PhotoView for a confirmed single tap on the fitted picture.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
