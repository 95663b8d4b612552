/*
 * Application interceptor that links OkHttp traffic to the WebView cookie store and signs
 * requests. Before the call it copies the stored cookie for the URL into the Cookie header and
 * adds an ax header from Verify.verify. After the call it saves every Set-Cookie from the response
 * back into CookieManager.
 */
package com.brimemex.dls.marble.common.net.okhttp;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bratelor.verifylib.Verify;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

class AHInterceptor implements Interceptor {
    private static final String[] APIS_GETCOOKIE = {
            "/api/m/auth/v1/n/sms/send"
    };

    /**
     * One Buffer per thread, reused to read JSON request bodies; it is cleared before each write
     * so no earlier bytes reach the signature.
     */
    private ThreadLocal<Buffer> bufferThreadLocal = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // 为请求带上 WebView 中保存的 cookie
        String orgUrl = original.url().toString();
        String oldCookie = this.cookieManager.getCookie(orgUrl);

        Request.Builder requestBuilder = original.newBuilder();
        if (!TextUtils.isEmpty(oldCookie))
            requestBuilder.header("Cookie", oldCookie);
        String method = original.method();
        // The ax input depends on the method: GET signs the URL, a JSON POST signs the URL plus
        // the body text, an empty POST signs the URL, and other methods or non-empty non-JSON
        // POSTs get no ax header.
        if ("get".equalsIgnoreCase(method)) {
            requestBuilder.header("ax", Verify.verify(original.url()
                    .toString()));
        } else if ("post".equalsIgnoreCase(method)) {
            RequestBody requestBody = original.body();
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null
                    && "json".equalsIgnoreCase(mediaType.subtype())) {
                Buffer requestbuffer = bufferThreadLocal.get();
                if (requestbuffer == null) {
                    requestbuffer = new Buffer();
                    bufferThreadLocal.set(requestbuffer);
                }
                requestbuffer.clear();
                requestBody.writeTo(requestbuffer);
                String postBody = requestbuffer.readString(StandardCharsets.UTF_8);
                requestBuilder.header("ax", Verify.verify(original.url()
                        .toString() + postBody));

            } else if (requestBody.contentLength() == 0) {
                // contentLength() returns -1 when the length is unknown, so only a body known to
                // be empty gets a header here.
                requestBuilder.header("ax", Verify.verify(original.url()
                        .toString()));
            }
        }
        Response response = chain.proceed(requestBuilder.build());
        List<String> oldCookies = response.headers("Set-Cookie");

        for (String singleCookie : oldCookies) {
            // Cookies are stored under the response's request URL, which can differ from orgUrl
            // after a redirect.
            cookieManager.setCookie(response.request().url()
                    .toString(), singleCookie);
        }
        // flush() writes the cookie store to persistent storage so the saved cookies outlive the
        // process.
        cookieManager.flush();
        return response;
    }

    private CookieManager cookieManager;

    AHInterceptor() {
        cookieManager = CookieManager.getInstance();
    }

    private boolean checkNeedGetCookie(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl))
            return false;
        for (String url : APIS_GETCOOKIE) {
            if (requestUrl.contains(url))
                return true;
        }
        return false;
    }

}
