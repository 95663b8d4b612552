/*
 * Tracks download progress by URL. A caller registers listeners, downloads through
 * getOkHttpClient, then calls notifyOnSuccess or notifyOnErorr, which remove that URL's listeners
 * and call each one once. Meanwhile the network interceptor wraps every response whose URL has
 * listeners, so reading its body reports bytes.
 */
package com.brimemex.dls.marble.common.net.upload;

import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 按 url 登记下载监听；经 {@link #getOkHttpClient()} 的请求读响应时回调进度，结束后移除监听
 */
public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    /**
     * Each list is copy-on-write, so an OkHttp thread can iterate it while another thread adds a
     * listener.
     */
    private final Map<String, List<ProgressListener>> listeners = new ConcurrentHashMap<>();

    private final OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getOkHttpClient().newBuilder()
            .addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                // The lookup uses HttpUrl.toString, the same form key() produces. A URL registered
                // without a path therefore still matches the request URL, which prints with a
                // trailing slash.
                List<ProgressListener> list = listeners.get(chain.request().url().toString());
                if (list == null || response.body() == null) {
                    return response;
                }
                return response.newBuilder().body(new ProgressBody(response.body(), list)).build();
            })
            .build();

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Keeps the raw string when the URL does not parse. Such a key can never equal a request URL,
     * so its listeners only receive success or error.
     */
    private static String key(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : httpUrl.toString();
    }

    public void addResponseListener(String url, ProgressListener listener) {
        listeners.computeIfAbsent(key(url), k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void notifyOnSuccess(String url, String path) {
        // remove hands the list to one caller only. A repeated notify calls no one, and a later
        // add starts a new list.
        List<ProgressListener> list = listeners.remove(key(url));
        if (list != null) for (ProgressListener l : list) l.onSuccess(path);
    }

    public void notifyOnErorr(String url, Throwable e) {
        List<ProgressListener> list = listeners.remove(key(url));
        if (list != null) for (ProgressListener l : list) l.onError(e);
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final BufferedSource source;

        ProgressBody(final ResponseBody body, final List<ProgressListener> list) {
            this.body = body;
            this.source = Okio.buffer(new ForwardingSource(body.source()) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // -1 marks the end of the stream; only real bytes advance the count.
                    if (count > 0) {
                        read += count;
                        // contentLength is -1 when the length is unknown, and listeners receive
                        // that value as is.
                        for (ProgressListener l : list) l.onProgress(read, body.contentLength());
                    }
                    return count;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
