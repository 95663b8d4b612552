package com.bratelor.dls.marble.baseui.view.photoView.listener;

import android.widget.ImageView;

/**
 * A tap on the view outside the shown picture.
 */
public interface OnOutsidePhotoTapListener {
    /**
     * Callback from PhotoView for a single tap off the picture or with no picture set.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
