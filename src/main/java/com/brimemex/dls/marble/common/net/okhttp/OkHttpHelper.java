/*
 * Builds an OkHttp client with a 100 MB response cache in app storage, timeouts given in seconds,
 * the caller's interceptors, and a body-level logging interceptor added last when
 * OkHttpClientManager.canTrustAll is set.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import android.content.Context;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpHelper {

    public static final OkHttpClient createOkHttpClient(int connectTimeout, int readTimeout, int writeTimeout, List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Context context = ApplicationManager.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, so the cache then
        // falls back to the internal cache directory.
        File dir = context.getExternalFilesDir("httpCache");
        if (dir == null) {
            dir = new File(context.getCacheDir(), "httpCache");
        }
        // 100 * 1024 * 1024 = 104857600 bytes maximum cache size.
        Cache cache = new Cache(dir, 100 * 1024 * 1024);
        builder.cache(cache);
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        // A writeTimeout of zero or less leaves the builder's default write timeout unchanged.
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        // Interceptors are added in list order; a null list adds none.
        if (interceptors != null) {
            for (Interceptor item : interceptors)
                builder.addInterceptor(item);
        }

        if (OkHttpClientManager.canTrustAll) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            //Log请求和响应视图，显示返回的数据，方便程序员调试
            httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            // Added after the caller's interceptors, so it runs after them in the chain.
            builder.addInterceptor(httpLoggingInterceptor);
        }
        return builder.build();
    }
}
