/*
 * Download callbacks: a running byte count, then a result path or the failure.
 */
package com.brimemex.dls.marble.common.net.upload;

/**
 * 下载进度，在 OkHttp 的线程回调
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength);

    void onSuccess(String path);

    void onError(Throwable e);
}
