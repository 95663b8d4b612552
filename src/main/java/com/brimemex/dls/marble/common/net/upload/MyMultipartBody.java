/*
 * Request body that delegates type, length and writing to an OkHttp MultipartBody assembled by its
 * nested Builder. The Builder only forwards setType and addFormDataPart, so a part wrapped in
 * FileRequestBody still reports progress when the whole body is written.
 */
package com.brimemex.dls.marble.common.net.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * multipart 表单，各部分原样写出（上传进度由 FileRequestBody 回调）
 */
public class MyMultipartBody extends RequestBody {
    private final MultipartBody body;

    /**
     * Private, so instances come only from Builder.build().
     */
    private MyMultipartBody(MultipartBody body) {
        this.body = body;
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
        body.writeTo(sink);
    }

    public static final class Builder {
        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        public Builder setType(MediaType type) {
            builder.setType(type);
            return this;
        }

        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            builder.addFormDataPart(name, filename, body);
            return this;
        }

        /**
         * MultipartBody.Builder.build throws IllegalStateException when no part has been added.
         */
        public MyMultipartBody build() {
            return new MyMultipartBody(builder.build());
        }
    }
}
