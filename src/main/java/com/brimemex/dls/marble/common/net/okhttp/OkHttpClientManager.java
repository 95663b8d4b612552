/*
 * Holds the process-wide pair of OkHttp clients: a default one, and an upload one with a 60-second
 * write timeout. Both are built with the same interceptor list. The debug and user interceptor
 * settings are static and are read only once, when the holder class first creates the instance.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientManager {

    public static boolean canTrustAll;

    private static boolean mIsDebug;

    private static List<Interceptor> mUserInterceptors = new ArrayList<>();

    private OkHttpClient mOkHttpClient;
    private OkHttpClient mUploadOkHttpClient;

    private OkHttpClientManager() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new AHInterceptor());
        // OkHttp runs application interceptors in the order added, so AHInterceptor runs first and
        // the logging interceptor, added last, logs requests with the cookie and ax headers
        // already set.
        interceptors.addAll(mUserInterceptors);
        if (mIsDebug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            interceptors.add(loggingInterceptor);
        }

        mOkHttpClient = OkHttpHelper.createOkHttpClient(5, 20, 0, interceptors);
        mUploadOkHttpClient = OkHttpHelper.createOkHttpClient(5, 20, 60, interceptors);
    }

    public static OkHttpClientManager getInstance() {
        return getInstance(false, null);
    }

    public static OkHttpClientManager getInstance(boolean isDebug, List<Interceptor> userInterceptors) {
        // The no-argument getInstance passes false, so whichever call first triggers the holder
        // decides debug logging; later calls change these statics without touching the built
        // clients.
        mIsDebug = isDebug;
        // 这里防止空指针
        if (userInterceptors != null) {
            mUserInterceptors.clear();
            mUserInterceptors.addAll(userInterceptors);
        }
        return INSTANCE_HOLDER.INSTANCE;
    }

    private static class INSTANCE_HOLDER {
        private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();
    }

    public static synchronized void setUserInterceptors(final Interceptor... interceptors) {
        mUserInterceptors.clear();
        mUserInterceptors.addAll(Arrays.asList(interceptors));
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public OkHttpClient getUploadOkHttpClient() {
        return mUploadOkHttpClient;
    }
}
