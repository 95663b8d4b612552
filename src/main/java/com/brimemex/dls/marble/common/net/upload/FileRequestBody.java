/*
 * Reports upload progress for a wrapped body. Type and length are delegated, and writeTo sends the
 * inner body through a counting sink that calls the listener once per chunk.
 */
package com.brimemex.dls.marble.common.net.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装上传内容，写出时回调已写字节数
 */
public class FileRequestBody extends RequestBody {

    public interface LoadingListener {
        void onProgress(long currentLength, long totalLength);
    }

    private final RequestBody body;
    private final LoadingListener listener;

    public FileRequestBody(RequestBody body, LoadingListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // -1 when the inner body's size is unknown; the listener then gets -1 as the total.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Cumulative within one writeTo call: chunks of 8192 and 1808 bytes report 8192,
                // then 10000.
                written += byteCount;
                listener.onProgress(written, total);
            }
        });
        body.writeTo(counting);
        // Pushes the last buffered bytes, and their progress call, through to the real sink.
        counting.flush();
    }
}
