/*
 * Builds and sends the SDK's HTTP requests through DfgaHttpEngine: synchronous event uploads that
 * return a parsed ServerResult, a reachability check, and asynchronous config fetches passed on to
 * a ConfigCallback. Event uploads wrap device info and events into an UploadInfo JSON body and add
 * aid and tid query parameters read from PreferencesTools. They then go through the string-body
 * checkUploadAndGetEngine, which sets the body, an optional CL-Eve header and the ts/key checksum
 * headers. The static sSeq counter is shared state: it rises after a successful upload through the
 * four-argument uploadEventsSync, and createClientLogHeader reports it as seq.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.ServerResult;
import com.wellevia.dfga.sdk.bean.UploadInfo;
import com.wellevia.dfga.sdk.config.ConfigCallback;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.manager.cache.GeneratedEventCounterCache;
import com.wellevia.dfga.sdk.net.app.NetType;
import com.wellevia.dfga.sdk.utils.GzipUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.Md5Utils;
import com.wellevia.dfga.sdk.utils.SHA1Utils;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * The type Net service.
 */
public class NetService {

    private static final String TAG = "NetService";


    /**
     * Counts successful uploads made through the four-argument uploadEventsSync and is sent as seq
     * in the CL-Eve header; being a plain static field, it starts again at zero in each new
     * process.
     */
    private static int sSeq = 0;

    /**
     * Check url sync boolean.
     *
     * @param context the context
     * @param url     the url
     * @return the boolean
     */
    public static boolean checkUrlSync(Context context, String url) {
        UrlBuilder urlBuilder = new UrlBuilder(url);

        String responseCode = new DfgaHttpEngine(urlBuilder.build(), DfgaHttpEngine.HttpMethod.GET)
                .setContext(context)
                .execute();

        // The check fails when execute() returns an empty string or the string "401"; any other
        // returned value counts as success.
        boolean checkSuccess = !TextUtils.isEmpty(responseCode)
                && !TextUtils.equals(responseCode, String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED));

        return checkSuccess;
    }

    /**
     * Upload net request success event sync server result.
     *
     * @param context the context
     * @param events  the events
     * @return the server result
     */
    public static ServerResult uploadNetRequestSuccessEventSync(Context context, List<Event> events) {
        // Goes through the four-argument overload with gzip on and no CL-Eve header, so a
        // successful result here increments sSeq.
        return uploadEventsSync(context, DownloadParams.getLogxUrl(DownloadParams.getRandomLogxHost()), events, true);
    }

    /**
     * Upload events sync server result.
     *
     * @param context the context
     * @param events  the events
     * @return the server result
     */
    public static ServerResult uploadEventsSync(Context context, List<Event> events) {
        // The header is built before sending, so its seq counts only earlier successful uploads
        // and its recount already subtracts this batch.
        String header = createClientLogHeader(context, events);
        // The five-argument overload does not touch sSeq, so uploads sent this way never advance
        // the seq value.
        return uploadEventsSync(context, DownloadParams.getUploadEventUrl(), events, true, header);
    }

    /**
     * Upload app events sync
     * @param context the context
     * @param events the events
     * @return the server result
     */
    public static ServerResult uploadAppEventsSync(Context context, List<AppEvent> events){
        // One timestamp is taken up front and used for both the ts header and the hashed key.
        final long curTimestamp = System.currentTimeMillis();
        UrlBuilder urlBuilder = new UrlBuilder(DownloadParams.getAppUrl(NetType.UPLOAD));
        Logger.e("uploadAppEventsSync() urlBuilder:" + urlBuilder.build()
                + ", project:" + PreferencesTools.getDfgaProjectName(context));

        // Each AppEvent's stored JSON string is parsed back into a map, so the body becomes a JSON
        // array of objects rather than an array of quoted strings.
        String postBody = JsonHelper.toJson(extractData(events));
        DfgaHttpEngine engine = new DfgaHttpEngine(urlBuilder.build(), DfgaHttpEngine.HttpMethod.POST, true)
                .setPostBody(postBody)
                .setContext(context);

        // With gzip on, the length computed inside addCheckSum is the compressed size of this
        // body.
        addCheckSum(engine, curTimestamp, postBody,true);
        return JsonHelper.parseJson(engine.execute(), ServerResult.class);
    }

    /**
     * Extract data list.
     *
     * @param events the events
     * @return the list
     */
    private static List<Map<String, Object>> extractData(List<AppEvent> events)
    {
        List<Map<String, Object>> extractDatas = new ArrayList<>();
        for (AppEvent appEvent : events)
        {
            // The anonymous TypeToken subclass keeps the generic Map<String, Object> type
            // available to the JSON parser at runtime.
            Map<String, Object> eventMap = JsonHelper.parseJson(appEvent.getEventData(), new TypeToken<Map<String, Object>>()
            {
            });
            extractDatas.add(eventMap);
        }
        return extractDatas;
    }

    /**
     * Upload events sync server result.
     *
     * @param context the context
     * @param url     the url
     * @param events  the events
     * @param isGzip  the is gzip
     * @return the server result
     */
    public static ServerResult uploadEventsSync(Context context, String url, List<Event> events, boolean isGzip) {
        DfgaHttpEngine engine = checkUploadAndGetEngine(context, url, events, isGzip);

        final ServerResult result = JsonHelper.parseJson(engine.execute(), ServerResult.class);
        // Only a non-null result whose code is 0 advances sSeq; a failed request or an unparsable
        // reply leaves it unchanged.
        if (isSuccess(result)) {
            sSeq++;
        }
        return result;
    }

    /**
     * Upload events sync server result.
     *
     * @param context the context
     * @param url     the url
     * @param params  the params
     * @return the server result
     */
    public static ServerResult uploadEventsSync(Context context, String url, String params) {
        // Sends the caller's body exactly as given, without gzip, device info, aid/tid parameters
        // or a CL-Eve header, and never increments sSeq.
        return JsonHelper.parseJson(checkUploadAndGetEngine(context, url, params, false, "").execute(), ServerResult.class);
    }

    /**
     * Upload events sync server result.
     *
     * @param context         the context
     * @param url             the url
     * @param events          the events
     * @param isGzip          the is gzip
     * @param clientLogHeader the client log header
     * @return the server result
     */
    public static ServerResult uploadEventsSync(Context context, String url, List<Event> events, boolean isGzip, String clientLogHeader) {
        return JsonHelper.parseJson(checkUploadAndGetEngine(context, url, events, isGzip, clientLogHeader).execute(), ServerResult.class);
    }

    /**
     * Is success boolean.
     *
     * @param result the result
     * @return the boolean
     */
    public static boolean isSuccess(ServerResult result) {
        // The null check comes first, so a missing or unparsable response reads as failure instead
        // of throwing.
        return result != null
                && result.getResult() == 0;
    }

    private static DfgaHttpEngine checkUploadAndGetEngine(Context context, String url, List<Event> events, boolean isGzip) {
        return checkUploadAndGetEngine(context, url, events, isGzip, "");
    }

    private static DfgaHttpEngine checkUploadAndGetEngine(Context context, String url, List<Event> events, boolean isGzip, String clientLogHeader) {
        // 设备信息
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        Logger.d("uploadEventNormal deviceInfo: " + deviceInfo);

        // A null list becomes an empty one, so the body still carries device info with an empty
        // event array.
        if (events == null) {
            Logger.d("uploadEventNormal event: null");
            events = new ArrayList<>();
        } else {
            Logger.d("uploadEventNormal event: " + JsonHelper.toJson(events));
        }
        // 获取任务配置 task id
        int tid = PreferencesTools.getTaskid(context);
        // 应用 ID
        int aid = PreferencesTools.getAppId(context, tid);

        // Device info and events share one UploadInfo object, so every event upload sends the
        // device snapshot along with the batch.
        String postBody = JsonHelper.toJson(new UploadInfo(deviceInfo, events));

        Logger.d("upload event param: " + postBody);

        UrlBuilder urlBuilder = new UrlBuilder(url);
        // aid and tid are added here as query parameters rather than in the body; UrlBuilder
        // encodes their values.
        urlBuilder.addQueryParameter("aid", String.valueOf(aid))
                .addQueryParameter("tid", String.valueOf(tid));

        return checkUploadAndGetEngine(context, urlBuilder.build(), postBody, isGzip, clientLogHeader);
    }

    /**
     * Final step shared by every event upload: a POST engine with the body set, the optional
     * header and the checksum headers.
     */
    private static DfgaHttpEngine checkUploadAndGetEngine(Context context, String url, String postBody, boolean isGzip, String clientLogHeader) {
        DfgaHttpEngine engine = new DfgaHttpEngine(url, DfgaHttpEngine.HttpMethod.POST, isGzip)
                .setContext(context);
        engine.setPostBody(postBody);
        // Callers that pass an empty string, such as the four-argument path, send no CL-Eve header
        // at all.
        if (!TextUtils.isEmpty(clientLogHeader)) {
            engine.setHeader("CL-Eve", clientLogHeader);
        }
        final long currentTime = System.currentTimeMillis();

        addCheckSum(engine, currentTime, postBody, isGzip);
        return engine;
    }

    /**
     * 获取配置信息
     *
     * @param context        the context
     * @param hostMain       the host main
     * @param appId          the app id
     * @param taskId         the task id
     * @param configCallback the config callback
     */
    public static void getConfig(Context context, String hostMain, int appId, int taskId, ConfigCallback configCallback) {
        // Fails fast on a null callback before any request is queued, since both async branches
        // call it.
        Objects.requireNonNull(configCallback, "configCallback can't be null!!!");
        UrlBuilder urlBuilder = new UrlBuilder(hostMain);
        urlBuilder.addQueryParameter("aid", String.valueOf(appId))
                .addQueryParameter("tid", String.valueOf(taskId));

        // The request runs through enqueue, and onResponse receives the raw body string without
        // parsing it.
        new DfgaHttpEngine(urlBuilder.build(), DfgaHttpEngine.HttpMethod.GET)
                .setContext(context)
                .enqueue(new NetCallback<String>() {
                    @Override
                    public void onResponse(String serverJsonResult) {
                        configCallback.onResult(serverJsonResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        configCallback.onError(e);
                    }
                });
    }

    /**
     * 获取App配置
     * 获取app配置信息
     * @param context the context
     * @param url the url
     * @param configCallback the config callback
     */
    public static void getAppConfig(Context context, String url, ConfigCallback configCallback)
    {
        Objects.requireNonNull(configCallback, "configCallback can't be null!!!");
        final long curTimestamp = System.currentTimeMillis();
        UrlBuilder urlBuilder = new UrlBuilder(url);
        Logger.e(TAG, "getAppConfig() urlBuilder:" + urlBuilder.build()
                + ", project:" + PreferencesTools.getDfgaProjectName(context));

        // Posts with no body but still with the gzip flag, and addCheckSum then gets an empty
        // string for the length.
        DfgaHttpEngine engine = new DfgaHttpEngine(urlBuilder.build(), DfgaHttpEngine.HttpMethod.POST, true)
                .setContext(context);

        addCheckSum(engine, curTimestamp, "",true);
        engine.enqueue(new NetCallback<String>()
        {
            @Override
            public void onResponse(String data)
            {
                configCallback.onResult(data);
            }

            @Override
            public void onError(Throwable throwable)
            {
                configCallback.onError(throwable);
            }
        });
    }

    /**
     * Adds ts and key headers; the key depends only on the timestamp and a fixed salt, not on the
     * body.
     */
    private static void addCheckSum(DfgaHttpEngine engine,long curTimestamp,String postBody,boolean isGzip){
        int length = 0;
        // A null body gives length 0; otherwise the length is either the platform-charset byte
        // count or the gzip-compressed size.
        if (postBody != null) {
            length = !isGzip ?
                    postBody.getBytes().length :
                    GzipUtils.getCompressForGzip(postBody);
        }
        // The computed length appears only in this debug log and in no header.
        Logger.d("currentTime: %s, length: %s", String.valueOf(curTimestamp), String.valueOf(length));
         // Hashes the decimal timestamp followed by the salt with SHA-1, then upper-cases it; for
         // example, ts 1234 hashes the text "1234" plus the salt.
         String key = SHA1Utils.SHA1(curTimestamp + "YOUR_CHECKSUM_SALT").toUpperCase();
        // Both headers come from the same curTimestamp, so ts always matches the value that was
        // hashed into key.
        engine
                .addHeader("ts", String.valueOf(curTimestamp))
                .addHeader("key", key);
    }

    /**
     * Skips null or empty keys, sorts the rest in natural String order, joins their values with no
     * separator (null values count as empty), appends a fixed secret and returns the MD5; for
     * example, {b:"2", a:"1"} hashes "12" plus the secret.
     */
    private static String getSign(Map<String, String> map) {
        List<String> keys = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty(key))
                keys.add(key);
        }
        Collections.sort(keys);
        for (String key : keys)
            sb.append(map.get(key) != null ? map.get(key) : "");
        sb.append("YOUR_SIGN_SECRET");
        return Md5Utils.md5(sb.toString());
    }

    /**
     * Create client log header
     * @param context the context
     * @param eventList the event list
     * @return the string result
     */
    public static String createClientLogHeader(Context context, List<Event> eventList) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        Map<String, String> map = new HashMap<>();
        // aid is derived the same way as the upload query parameter: the stored app id for the
        // stored task id.
        map.put("aid", String.valueOf(
                PreferencesTools.getAppId(
                        context,
                        PreferencesTools.getTaskid(context))
                )
        );
        // dss holds the four generated-event counters as a JSON object, and dtp holds the
        // source-type-0 count as a JSON object.
        map.put("dss", getCounterInfo(context));
        map.put("dtp", getExternalEvents(context, eventList));

        long allEventSize = DBManager.getInstance().getEventSizeByType(context, "1");
        // eventList must be non-null here, since size() is called on it directly.
        long currentUploadSize = eventList.size();
        // Clamped at zero: 120 stored type "1" events with 50 being sent gives recount 70, while
        // 30 stored with 50 sent gives 0.
        long remainSize = allEventSize > currentUploadSize ? allEventSize - currentUploadSize : 0;
        map.put("ecount", String.valueOf(currentUploadSize));
        map.put("recount", String.valueOf(remainSize));
        map.put("sdk", "1.3.0");
        // Reads the static counter as it stands, so the header shows only uploads that succeeded
        // before this call.
        map.put("seq",String.valueOf(sSeq));
        map.put("os", "2");
        // The unique device id comes from the same DeviceInfoManager snapshot used for event
        // bodies.
        map.put("udid", deviceInfo.getUniqueDeviceId());
        return JsonHelper.mapToJson(map);
    }

    /**
     * 外部事件
     *
     * @param context   the context
     * @param eventList the event list
     * @return the external events
     */
    private static String getExternalEvents(Context context, List<Event> eventList) {
        for (int i = 0; i < eventList.size(); i++) {
            Event event = eventList.get(i);
            event.getSourceType().equals(String.valueOf(0));
        }
        HashMap<String, Object> map = new HashMap<>(4);
        // rec is the database count of events with source type 0, taken from storage rather than
        // from the passed list.
        map.put("rec", DBManager.getInstance().getEventSizeBySourceType(context, 0));
        return new JSONObject(map).toString();
    }

    /**
     * Gets counter info.
     *
     * @param context the context
     * @return the counter info
     */
    private static String getCounterInfo(Context context) {
        // Packs the counter cache values under p1 to p4: SDK API calls, generated events, saved
        // events and uploaded events, in that order.
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("p1", GeneratedEventCounterCache.getCountOfSDKApiCall(context));
        map.put("p2", GeneratedEventCounterCache.getCountOfEvents(context));
        map.put("p3", GeneratedEventCounterCache.getCountOfSavedEvents(context));
        map.put("p4", GeneratedEventCounterCache.getCountOfUploadedEvents(context));
        return new JSONObject(map).toString();
    }


    /**
     * Collects key=value& pairs without encoding them; obtainString removes the final character to
     * drop the trailing ampersand.
     */
    private static class ParamsParser {
        private StringBuilder mStringBuilder;

        ParamsParser() {
            mStringBuilder = new StringBuilder();
        }

        ParamsParser addParam(String key, String value) {
            mStringBuilder.append(key).append("=").append(value).append("&");
            return this;
        }

        String obtainString() {
            // On a builder with no params, length() - 1 is -1 and deleteCharAt throws
            // StringIndexOutOfBoundsException, so at least one addParam call must come first.
            mStringBuilder.deleteCharAt(mStringBuilder.length() - 1);
            return mStringBuilder.toString();
        }
    }

}
