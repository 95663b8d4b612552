/*
 * Downloads a URL to a local file asynchronously with OkHttp, in two variants that differ only in
 * how they report the result. Both build a GET request, enqueue it, and on a 2xx response copy the
 * body to savePath in 10 KB chunks before reporting the file. Non-2xx responses and exceptions are
 * reported as errors. The progress variant registers a listener in ProgressManager under the URL
 * and reports through that manager with the same URL as key. The plain variant calls the caller's
 * two consumers.
 */
package com.brimemex.dls.marble.common.net.util;

import androidx.core.util.Consumer;

import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager;
import com.brimemex.dls.marble.common.net.upload.ProgressListener;
import com.brimemex.dls.marble.common.net.upload.ProgressManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadUtil {
    /**
     * 带下载进度的下载
     */
    public static void downloadFileWithProgress(String url, final String savePath, ProgressListener listener) {
        final ProgressManager progressManager = ProgressManager.getInstance();
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            // The listener is registered under this exact url string before the call is enqueued,
            // and every notify call below uses the same string as its key.
            progressManager.addResponseListener(url, listener);
            // This call uses ProgressManager's own client, not the shared OkHttpClientManager
            // client used by downloadFile. enqueue returns at once, and both callbacks run on
            // OkHttp's dispatcher thread.
            progressManager.getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    progressManager.notifyOnErorr(url, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // isSuccessful is true only for codes 200 to 299, so a 404 goes to the
                        // else branch and is reported with the HTTP reason phrase.
                        if (response.isSuccessful()) {
                            File file = new File(savePath);
                            InputStream inputStream = response.body().byteStream();
                            // Creates the file or truncates an existing one. A missing parent
                            // directory makes this throw, and the catch below reports that as an
                            // error.
                            FileOutputStream outputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024 * 10];
                            // read returns -1 only at end of stream. For a 25,000-byte body and a
                            // 10,240-byte buffer, the loop writes 10,240, 10,240 and 4,520 bytes,
                            // then stops.
                            int length = inputStream.read(buffer);
                            while (length >= 0) {
                                outputStream.write(buffer, 0, length);
                                length = inputStream.read(buffer);
                            }
                            inputStream.close();
                            outputStream.close();
                            progressManager.notifyOnSuccess(url, file.getAbsolutePath());
                        } else {
                            progressManager.notifyOnErorr(url, new Exception(response.message()));
                        }
                    } catch (Exception e) {
                        progressManager.notifyOnErorr(url, e);
                    }
                }
            });//异步请求
        } catch (Exception e) {
            progressManager.notifyOnErorr(url, e);
        }
    }

    /**
     * Has no outer try, so a malformed url throws straight to the caller instead of reaching
     * error. success and error are invoked on OkHttp's callback thread.
     */
    public static void downloadFile(String url, final String savePath, final Consumer<File> success, final Consumer<Throwable> error) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error.accept(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        File file = new File(savePath);
                        InputStream inputStream = response.body().byteStream();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024 * 10];
                        int length = inputStream.read(buffer);
                        while (length >= 0) {
                            outputStream.write(buffer, 0, length);
                            length = inputStream.read(buffer);
                        }
                        inputStream.close();
                        outputStream.close();
                        success.accept(file);
                    } else {
                        // Non-2xx responses are wrapped in a RuntimeException carrying the reason
                        // phrase.
                        error.accept(new RuntimeException(response.message()));
                    }
                } catch (Exception e) {
                    error.accept(e);
                }
            }
        });
    }
}
