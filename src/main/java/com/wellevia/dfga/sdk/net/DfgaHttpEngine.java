/*
 * Builds one HTTP request around an HttpURLConnection opened in the constructor, then sends it
 * either on the calling thread through execute() or on a shared background pool through enqueue(),
 * which posts the result to the main thread. Callers configure the instance with the chained
 * setters before sending. request() then picks a GET, a multipart form POST when any form field or
 * file was added, or a raw body POST, and each path ends in getResult(), which reads the response
 * as UTF-8 text. Slow connection steps, non-200 responses and thrown exceptions are reported
 * through the SDK's event and monitoring helpers. request() disconnects the single connection each
 * instance owns, so an instance serves one request.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.utils.AppEventKey;
import com.wellevia.dfga.sdk.utils.GzipUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MonitoringExceptionUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DfgaHttpEngine {

    /**
     * The pool is shared by every instance. With a SynchronousQueue no task waits in line: each
     * task goes to an idle thread or to a newly created one, up to Integer.MAX_VALUE threads.
     * Threads beyond the two core ones end after 60 seconds idle.
     */
    private static Executor sExecutorService = newNormalThreadPool();
    private static Executor newNormalThreadPool() {
        return new ThreadPoolExecutor(2,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new DfgaThreadFactory("DfgaHttp-Thread"));
    }

    public static final String DEFAULT_URL_ENCODE = "application/x-www-form-urlencoded;charset=UTF-8;json";
    /**
     * requestWithData compresses the body only when the Content-Encoding header equals this value
     * exactly. The gzip constructor flag sets that header.
     */
    public static final String DEFAULT_CONTENT_ENCODING = "gzip";
    public static final String GZIP_URL_ENCODE = "application/x-gzip;charset=UTF-8;";

    private static final String CRLF = "\r\n";

    private Context mContext;
    // 跟踪请求耗时
    private static final long LATENCY_TIME_TO_TRIGGER_TRACKING = 3000; // 请求耗时超过3秒
    /**
     * Stays null when the constructor failed to open it. Every sending path then returns an empty
     * string, and the header setters do nothing.
     */
    private HttpURLConnection mConnection;

    /**
     * Pairs of part name and file path. A null name makes writeFormData use the file's own name as
     * the part name.
     */
    private List<Pair<String, String>> mMultipartPathList = new ArrayList<>();
    /**
     * Plain text form fields, written before any file part. Duplicate names are kept, and each one
     * is sent as its own part.
     */
    private List<Pair<String, String>> mFormList = new ArrayList<>();

    private boolean mIsGzip;

    /**
     * Raw POST body. The empty default makes a POST with no body set send zero bytes.
     */
    private String mBody = "";

    /**
     * Set only by enqueue. request() reports exceptions to it only when it is set, so execute() on
     * its own has no error callback.
     */
    private NetCallback<String> mCallback;
    private Handler mHandler;

    /**
     * Never changed in this class, so it stays true. It gates the request and header logging in
     * request(), printRequest() and printResponse().
     */
    private boolean mShowDetail = true;

    /**
     * Any exception while parsing the URL or opening the connection is logged and swallowed, which
     * leaves mConnection null instead of failing the caller. For POST, output is also enabled so
     * that a body can be written.
     */
    public DfgaHttpEngine(String urlString, HttpMethod method) {
        try {
            mHandler = new Handler(Looper.getMainLooper());

            mConnection = openConnection(urlString);
            if (method == HttpMethod.GET) {
                mConnection.setRequestMethod("GET");
            } else {
                mConnection.setRequestMethod("POST");
                mConnection.setDoOutput(true);
            }
            mConnection.setUseCaches(false);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));
        }
    }


    public DfgaHttpEngine(UrlBuilder urlBuilder, HttpMethod method) {
        this(urlBuilder.build(), method);
    }

    public DfgaHttpEngine setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * The flag sets Content-Encoding, which requestWithData reads to decide on compression, and it
     * chooses between the gzip and form Content-Type values. If the base constructor failed to
     * connect, neither header is set.
     */
    public DfgaHttpEngine(String urlString, HttpMethod method, boolean isOpenGzip) {
        this(urlString, method);
        if (mConnection == null) {
            return;
        }

        if (isOpenGzip) {
            mConnection.setRequestProperty("Content-Encoding", "gzip");
        }

        mConnection.setRequestProperty("Content-Type", isOpenGzip ? DfgaHttpEngine.GZIP_URL_ENCODE : DfgaHttpEngine.DEFAULT_URL_ENCODE);
    }

    /**
     * Appends another value for the key, whereas setHeader replaces any existing values. Both are
     * ignored when there is no connection.
     */
    public DfgaHttpEngine addHeader(String key, String value) {
        if (mConnection != null) {
            mConnection.addRequestProperty(key, value);
        }

        return this;
    }

    public DfgaHttpEngine setHeader(String key, String value) {
        if (mConnection != null) {
            mConnection.setRequestProperty(key, value);
        }

        return this;
    }

    public DfgaHttpEngine addMultipartFile(String key, String path) {
        mMultipartPathList.add(new Pair<>(key, path));
        return this;
    }

    public DfgaHttpEngine addFormDataPart(String name, String value) {
        mFormList.add(new Pair<>(name, value));
        return this;
    }

    public DfgaHttpEngine setPostBody(String postBody) {
        mBody = postBody;
        return this;
    }

    /**
     * A later entry with the same name overwrites an earlier one, so the map can hold fewer
     * entries than mFormList.
     */
    public HashMap<String, String> getFormDataMap() {
        HashMap<String, String> dataMap = new HashMap<>();
        for (int i = 0, N = mFormList.size(); i < N; i++) {
            Pair<String, String> entry = mFormList.get(i);
            dataMap.put(entry.first, entry.second);
        }
        return dataMap;
    }

    /**
     * Each path is added with a null part name, so writeFormData names each of these parts after
     * its file.
     */
    public DfgaHttpEngine addMultipartFileList(List<String> list) {
        if (list == null) {
            return this;
        }

        List<Pair<String, String>> innerList = new ArrayList<>();
        for (String s : list) {
            innerList.add(new Pair<String, String>(null, s));
        }

        mMultipartPathList.addAll(innerList);
        return this;
    }

    /**
     * Blocks the calling thread until the response has been read. It returns an empty string when
     * there is no connection, when the request throws, or when the response has no stream.
     */
    public String execute() {
        String result = request();
        Logger.d("request raw content: " + result);
        return result;
    }

    /**
     * The callback must not be null, because onResponse is called without a check. When request()
     * throws, it posts onError before it returns, so the callback gets onError first and then
     * onResponse with an empty string.
     */
    public void enqueue(NetCallback<String> callback) {
        mCallback = callback;
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                final String result = request();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResponse(result);
                    }
                });
            }
        });
    }

    /**
     * Opens the response stream directly and does not go through request(). Returns null when
     * there is no connection or when the call throws IOException.
     */
    public InputStream obtainInputStream() {
        InputStream in = null;
        if (mConnection == null) {
            return in;
        }

        try {
            in = mConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * The method string set in the constructor chooses the path. A POST goes to the multipart
     * writer as soon as any form field or file was added; otherwise the raw body is written.
     */
    private String request() {
        long startTimestamp = System.currentTimeMillis();
        if (mConnection == null) {
            return "";
        }
        String inputStream = "";
        try {
            if (mShowDetail) {
                Logger.v("request %s sent:%s mBody:%s mMultipartPathList:%d, %d", mConnection.getRequestMethod(),
                        mConnection.getURL().toString(),
                        mBody,
                        mMultipartPathList.size(),
                        mFormList.size());
            }
            if (mConnection.getRequestMethod().equals("GET")) {
                inputStream = requestGet();
            } else if (mConnection.getRequestMethod().equals("POST")) {
                if (mMultipartPathList.size() > 0 || mFormList.size() > 0) {
                    inputStream = requestForm();
                } else {
                    inputStream = requestWithData();
                }
            }
        } catch (final Exception e) {
            // The error is logged here. The callback and the monitoring report run later on the
            // main thread, and the report is sent only when a Context was set, with -1 as the HTTP
            // code.
            e.printStackTrace();
            Logger.w("dfga http error :" + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onError(e);
                    }

                    if (mContext != null) {
                        monitorNetError("request()", startTimestamp, -1, mConnection.getURL().toString(),
                                "Failed to connect to the server", e);
                    }
                }
            });
        } finally {
            // Runs on both success and failure, so the connection cannot be reused after one
            // request.
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
        return inputStream;
    }

    /**
     * Builds the failure details with makeParams and hands them to the monitoring helper, together
     * with the caller's label and the HTTP code.
     */
    private void monitorNetError(String methodIndex, long startTimestamp, int httpCode, String url, String errorMsg, Exception e) {
        String code = String.valueOf(httpCode);
        float time = (System.currentTimeMillis() - startTimestamp) / 1000;
        Map<String, String> params = makeParams(code, url, errorMsg, time, e);
        MonitoringExceptionUtils.networkError(mContext, methodIndex, httpCode, params);
    }

    /**
     * Must run before the connection connects, because HttpURLConnection throws
     * IllegalStateException from getRequestProperties once it is connected. For that reason the
     * POST paths call it before they open the output stream. Returns the header map as text.
     */
    private String printRequest() {
        if (!mShowDetail) {
            return "";
        }
        Map<String, List<String>> map = mConnection.getRequestProperties();
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            List<String> list = entry.getValue();
            for (String value : list) {
                Logger.i("%s: %s", entry.getKey(), value);
            }
        }
        return String.valueOf(map);
    }

    /**
     * Logs each response header value, one line per value. It is called after the body has been
     * fully read.
     */
    private String printResponse() {
        if (!mShowDetail) {
            return "";
        }
        Map<String, List<String>> headers = mConnection.getHeaderFields();
        if (headers != null) {
            for (String key : headers.keySet()) {
                Iterator<String> iterator = mConnection.getHeaderFields().get(key).iterator();
                while (iterator.hasNext()) {
                    Logger.d("%s: %s", key, iterator.next());
                }
            }
        }
        return String.valueOf(headers);
    }

    /**
     * The body is gzip-compressed only when Content-Encoding is exactly gzip. Otherwise it is
     * written with String.getBytes(), which uses the default charset.
     */
    private String requestWithData() throws IOException {
        final String requestedRaw = printRequest();

        long startTimestamp = System.currentTimeMillis();
        // getOutputStream opens the connection, so how long it takes is checked against the
        // 3-second latency threshold.
        OutputStream os = mConnection.getOutputStream();
        trackHighLatencyRequest("getOutputStream", startTimestamp);
        String contentEncoding = mConnection.getRequestProperty("Content-Encoding");
        if (contentEncoding != null && contentEncoding.equals(DEFAULT_CONTENT_ENCODING)) {
            os.write(GzipUtils.compressForGzip(mBody));
        } else {
            os.write(mBody.getBytes());
        }
        return getResult(requestedRaw);
    }

    /**
     * Reads the whole response into memory in 2 KB chunks and decodes it as UTF-8. For codes 400
     * and above the error stream is read instead of the input stream, so an error body is returned
     * as the result instead of raising an exception.
     */
    private String getResult(String requestedRaw) throws IOException {
        // Start to receive the response
        long startTimestamp = System.currentTimeMillis();
        // getResponseCode waits for the server's reply, which makes it the step that is timed for
        // latency tracking.
        final int code = mConnection.getResponseCode();
        trackHighLatencyRequest("getResponseCode", startTimestamp);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        InputStream input;
        if (code >= 400) {
            input = mConnection.getErrorStream();
        } else {
            input = mConnection.getInputStream();
        }
        // getErrorStream can be null when the server sent no error body. An empty string is
        // returned in that case.
        if (input == null) {
            Logger.e("inputStream is null and code is " + code);
            return "";
        }
        final int bufferSize = 1024 * 2;
        byte bytes[] = new byte[bufferSize];
        while (true) {
            int readSize = input.read(bytes, 0, bufferSize);
            if (readSize == -1) {
                break;
            }
            bout.write(bytes, 0, readSize);
        }
        printResponse();

        String inputStream = new String(bout.toByteArray(), "utf8");
        String url = mConnection.getURL().toString();
        // 上传网络错误
        if (code != 200) {
            // Any status other than 200 is reported, including other 2xx codes, but only when a
            // Context was set.
            if (mContext != null) {
                monitorNetError("getResult()", startTimestamp, code, url, mConnection.getResponseMessage(),
                        new Exception("Exception"));
            }
        }
        Logger.v("httpCode = " + code + ", url = " + url);
        return inputStream;
    }

    /**
     * Keys come from AppEventKey. The exception is stored as its toString(), so e must not be
     * null.
     */
    private Map<String, String> makeParams(String code, String url, String errorMsg, float time, Exception e) {
        Map<String, String> params = new HashMap<>();
        params.put(AppEventKey.EVENT_NET_ERROR_CODE, code);
        params.put(AppEventKey.EVENT_NET_ERROR_URL, url);
        params.put(AppEventKey.EVENT_NET_ERROR_MSG, errorMsg);
        params.put(AppEventKey.EVENT_NET_ERROR_TIME, String.valueOf(time));
        params.put(AppEventKey.EVENT_EXCEPTION, e.toString());
        return params;
    }

    /**
     * Fires only when the measured step took 3000 ms or more: for example, 3200 ms triggers an
     * event and 2999 ms does not. The event carries error code 2009, the step name, the URL, the
     * latency and, if the header is present, CL-Eve with its backslashes removed.
     */
    private void trackHighLatencyRequest(String method, long startTimestamp) {
        long latencyMillis = System.currentTimeMillis() - startTimestamp;
        Logger.d("trackHighLatencyRequest() method:" + method + ", latency:" + latencyMillis);
        if (latencyMillis >= LATENCY_TIME_TO_TRIGGER_TRACKING) {
            int taskid = PreferencesTools.getTaskid(mContext);
            String credentials = "";
            String url = "";
            if (mConnection != null) {
                credentials = mConnection.getRequestProperty("CL-Eve");
                url = mConnection.getURL().toString();
            }
            Map<String, String> params = new HashMap<>();

            if (!TextUtils.isEmpty(credentials)) {
                params.put("CL-Eve", credentials.replace("\\", ""));
            }
            params.put("url", url);
            params.put("latency", String.valueOf(latencyMillis));
            EventManager.getInstance().createDfgaErrorEvent(mContext, taskid, String.valueOf(2009), method, params);
        }
    }

    private void uploadNetError(String httpCode, Map<String, String> params) {
        int taskid = PreferencesTools.getTaskid(mContext);
        String credentials = "";
        String url = "";
        if (mConnection != null) {
            credentials = mConnection.getRequestProperty("CL-Eve");
            url = mConnection.getURL().toString();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (!TextUtils.isEmpty(credentials)) {
            params.put("CL-Eve", credentials.replace("\\", ""));
        }
        if (!TextUtils.isEmpty(url) && !url.contains(DownloadParams.getMonitorLogHost1()) && !url.contains(
                DownloadParams.getMonitorLogHost2())) {
            EventManager.getInstance()
                        .createNetErrorEvent(mContext, taskid, url, String.valueOf(httpCode), "", "", "", params, 2);
        } else {
            Logger.e("monitor fail, url = " + url);
        }


    }

    /**
     * A fresh boundary goes into Content-Type before printRequest and getOutputStream, because
     * request headers cannot be changed once the output stream has connected. The body closes with
     * the boundary followed by two dashes.
     */
    private String requestForm() throws IOException {
        boolean hasFile = mMultipartPathList.size() > 0 || mFormList.size() > 0;
        String requestedRaw = null;
        if (hasFile) {
            final String boundary = genBoundary();
            mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            requestedRaw = printRequest();
            DataOutputStream stream = new DataOutputStream(mConnection.getOutputStream());
            writeFormData(boundary, stream);
            writeUTF(stream, "--" + boundary + "--");
            stream.flush();

        }
        return getResult(requestedRaw != null ? requestedRaw : printRequest());
    }

    /**
     * A GET sends no body. getResponseCode inside getResult is what opens the connection.
     */
    private String requestGet() throws IOException {
        return getResult(printRequest());
    }

    /**
     * Each part is: delimiter line, Content-Disposition with the name, blank line, value, CRLF.
     * The mFormList entries come first, then the files of mMultipartPathList; a file added
     * without a key is named by its file name.
     */
    private void writeFormData(String boundary, DataOutputStream stream) throws IOException {
        for (int i = 0, N = mFormList.size(); i < N; i++) {
            Pair<String, String> entry = mFormList.get(i);
            writeUTF(stream, "--" + boundary + CRLF);
            writeUTF(stream, "Content-Disposition: form-data; name=\"" + entry.first + "\"" + CRLF);
            writeUTF(stream, CRLF);
            writeUTF(stream, entry.second);
            writeUTF(stream, CRLF);
            stream.flush();
        }
        for (int i = 0, N = mMultipartPathList.size(); i < N; i++) {
            Pair<String, String> entry = mMultipartPathList.get(i);
            File file = new File(entry.second);
            writeUTF(stream, "--" + boundary + CRLF);
            writeUTF(stream, "Content-Disposition: form-data; name=\"" + (entry.first != null ? entry.first : file.getName())
                    + "\"; filename=\"" + file.getName() + "\"" + CRLF);
            writeUTF(stream, "Content-Type: application/octet-stream" + CRLF);
            writeUTF(stream, CRLF);
            // Each file is streamed in 2 KB chunks instead of being loaded whole, and it is closed
            // in finally even when a read fails. A missing file throws FileNotFoundException,
            // which request() catches like any other failure.
            InputStream input = new FileInputStream(file);
            try {
                byte[] bytes = new byte[1024 * 2];
                for (int readSize; (readSize = input.read(bytes)) != -1; ) {
                    stream.write(bytes, 0, readSize);
                }
            } finally {
                input.close();
            }
            writeUTF(stream, CRLF);
            stream.flush();
        }

    }

    /**
     * Connect and read timeouts are both 5000 ms, so a stalled step fails after 5 seconds and ends
     * up in the catch block of request().
     */
    private HttpURLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        return connection;
    }

    /**
     * 16 random bytes encode to 24 Base64 characters, the last two of which are '=' padding.
     * NO_WRAP keeps the boundary on a single line inside the header.
     */
    private static String genBoundary() {
        Random random = new Random();
        byte[] digest = new byte[16];
        random.nextBytes(digest);
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    /**
     * Always posts to the main looper, even when already on it, so the runnable runs later and
     * never inline.
     */
    private void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Writes plain UTF-8 bytes with no length prefix. DataOutputStream.writeUTF would add two
     * length bytes in front of every string, which would corrupt the multipart text.
     */
    private void writeUTF(DataOutputStream stream, String data) throws IOException {
        stream.write(data.getBytes("utf8"));
    }

    /**
     * The constructor treats every value other than GET as POST.
     */
    public enum HttpMethod {
        POST, GET
    }
}
