/*
 * Builds an OkHttpClient from timeouts in seconds and an ordered interceptor list, and gives it a
 * disk response cache under the app's files. ApplicationManager must already hold a Context, since
 * the context is used without a null check.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import android.content.Context;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpHelper {

    public static final OkHttpClient createOkHttpClient(int connectTimeout, int readTimeout, int writeTimeout, List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Context context = ApplicationManager.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, so the cache
        // falls back to an httpCache folder inside the internal cache directory.
        File dir = context.getExternalFilesDir("httpCache");
        if (dir == null) {
            dir = new File(context.getCacheDir(), "httpCache");
        }
        // The size limit is 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB); past it the cache
        // evicts older entries.
        Cache cache = new Cache(dir, 100 * 1024 * 1024);
        builder.cache(cache);
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        // A writeTimeout of zero or less leaves OkHttp's default write timeout in place, which is
        // what the normal client gets by passing 0.
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        // A null list adds no interceptors; otherwise they are added in list order, which is the
        // order OkHttp runs them.
        if (interceptors != null) {
            for (Interceptor item : interceptors)
                builder.addInterceptor(item);
        }

        if (OkHttpClientManager.canTrustAll) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            //Log请求和响应视图，显示返回的数据，方便程序员调试
            httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
            try {
                SSLSocketFactory sf = createSSLSocketFactory();
                builder.sslSocketFactory(sf, new TrustAllCerts());
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            } catch (Exception e) {

            }
        }
        return builder.build();
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }
        return ssfFactory;
    }
}
