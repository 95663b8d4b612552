/*
 * Turns Retrofit service interfaces into cached proxies and picks the Retrofit instance from each
 * interface's annotations. The lazily built singleton makes one normal and one map Retrofit at
 * construction, both over the shared OkHttpClient and the same call adapter and converter
 * factories. getRetrofit builds and caches more instances, one per annotated base URL, from the
 * same parts. obtainService goes through getInstance to obtainRetrofitService, which keeps one
 * proxy per interface and creates it with createService on the first request.
 */
package com.brimemex.dls.marble.common.integration;

import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager;
import com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter.FastJsonConverterFactory;
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCallFactory;
import com.brimemex.dls.marble.common.net.retrofit.rxjavaCallAdapter.MyRxJava2CallAdapterFactory;
import com.brimemex.dls.marble.config.AppConfigManager;
import com.brimemex.dls.marble.manager.BaseUrlManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

public class RepositoryManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile RepositoryManager instance = null;

    private OkHttpClientManager mOkHttpClientManager;

    private Retrofit mNormalRetrofit;
    private Retrofit mMapRetrofit;

    private MyRxJava2CallAdapterFactory rxJavaCallAdapterFactory;
    private RemoteCallFactory remoteCallFactory;
    private FastJsonConverterFactory converterFactory;

    /**
     * Proxies keyed by the interface's canonical name; the Retrofit is chosen only when a proxy is
     * created, so a later net type change does not affect a cached service.
     */
    private final Map<String, Object> mRetrofitServiceCache = new ConcurrentHashMap<>();
    /**
     * Retrofits for BaseUrl URLs, keyed by the exact URL string, so two interfaces naming the same
     * URL share one instance.
     */
    private final Map<String, Retrofit> mRetrofitCache = new ConcurrentHashMap<>();

    public static RepositoryManager getInstance() {
        if (instance == null) {
            synchronized (RepositoryManager.class) {
                if (instance == null) {
                    instance = new RepositoryManager();
                }
            }
        }
        return instance;
    }

    private RepositoryManager() {
        mOkHttpClientManager = OkHttpClientManager.getInstance();
        // Base URLs are read from BaseUrlManager only here, at construction; removeInstance is the
        // only way to have them read again.
        createRetrofit();
    }

    /**
     * create retrofit
     */
    private void createRetrofit() {
        rxJavaCallAdapterFactory = MyRxJava2CallAdapterFactory.create();
        remoteCallFactory = RemoteCallFactory.create();
        converterFactory = FastJsonConverterFactory.create();
        mNormalRetrofit = new Retrofit.Builder()
                .baseUrl(BaseUrlManager.getInstance().getNormalBaseUrl())
                .client(mOkHttpClientManager.getOkHttpClient())
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .addCallAdapterFactory(remoteCallFactory)
                .addConverterFactory(converterFactory)
                .build();
        mMapRetrofit = new Retrofit.Builder()
                .baseUrl(BaseUrlManager.getInstance().getMapBaseUrl())
                .client(mOkHttpClientManager.getOkHttpClient())
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .addCallAdapterFactory(remoteCallFactory)
                .addConverterFactory(converterFactory)
                .build();
    }

    /**
     * 获取 Retrofit Service
     *
     * @return Service 对象
     */
    public <T> T obtainRetrofitService(Class<T> service) {
        String key = service.getCanonicalName();
        Object retrofitService = mRetrofitServiceCache.get(key);
        if (retrofitService == null) {
            retrofitService = createService(service);
            mRetrofitServiceCache.put(service.getCanonicalName(), retrofitService);
        }
        return (T) retrofitService;
    }

    public static <T> T obtainService(Class<T> service) {
        return getInstance().obtainRetrofitService(service);
    }

    /**
     * 根据注解在不同的 baseUrl 下创建 Service对象
     */
    private <T> T createService(Class<T> service) {
        BaseUrl baseUrl = service.getAnnotation(BaseUrl.class);
        BaseUrls baseUrls = service.getAnnotation(BaseUrls.class);
        // Java returns a single BaseUrl directly but wraps two or more in BaseUrls, so at most one
        // of these is non-null and both cases become one array.
        if (baseUrls != null || baseUrl != null) {
            BaseUrl[] array;
            if (baseUrls != null) {
                array = baseUrls.value();
            } else {
                array = new BaseUrl[]{baseUrl};
            }
            String netType = AppConfigManager.getIntance().getNetType();
            // Example: entries (dev, urlA) and (prod, urlB) with net type prod use
            // getRetrofit(urlB); if no entry matches, control falls through to the MapServer or
            // normal choice below.
            for (BaseUrl tmp : array) {
                if (tmp.netType().equals(netType)) {
                    return (T) getRetrofit(tmp.baseUrl()).create(service);
                }
            }
        }
        // 判断是否使用mapRerofit
        MapServer mapServer = service.getAnnotation(MapServer.class);
        if (mapServer != null) {
            return (T) mMapRetrofit.create(service);
        }
        return (T) mNormalRetrofit.create(service);
    }

    private Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = mRetrofitCache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mOkHttpClientManager.getOkHttpClient())
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .addCallAdapterFactory(remoteCallFactory)
                    .addConverterFactory(converterFactory)
                    .build();
            mRetrofitCache.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static void removeInstance() {
        if (instance != null) {
            // The next getInstance builds a new manager with empty caches and freshly read base
            // URLs; callers holding the old one keep using it.
            instance = null;
        }
    }

}
