/*
 * Callbacks ImageLoader uses when a load ends, either with the loaded drawable or with the error
 * drawable.
 */
package com.bratelor.dls.marble.imageloader.listener;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {
    void onLoadSuccess(Drawable drawable);

    /**
     * @param errorDrawable 失败时显示的图，可能为 null
     */
    void onLoadFail(Drawable errorDrawable);
}
