/*
 * Adds onProgress to ImageLoadListener; ImageLoader only sends 100, right before success.
 */
package com.bratelor.dls.marble.imageloader.listener;

public interface ImageLoadProgressListener extends ImageLoadListener {
    /**
     * @param progress 0-100
     */
    void onProgress(int progress);
}
