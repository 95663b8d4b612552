/*
 * Appends query parameters to a base URL, encoding values with URLEncoder but leaving keys as
 * given.
 */
package com.wellevia.dfga.sdk.net;

import java.net.URLEncoder;
import java.util.HashMap;

public class UrlBuilder {
    private StringBuilder mBaseUrl;
    /**
     * Created lazily on the first addQueryParameter call; adding a key again replaces its earlier
     * value.
     */
    private HashMap<String, String> mQueryParameter;

    public UrlBuilder(String baseUrl) {
        mBaseUrl = new StringBuilder(baseUrl);
    }

    public UrlBuilder addQueryParameter(String key, String value) {
        if (mQueryParameter == null) {
            mQueryParameter = new HashMap<>();
        }
        mQueryParameter.put(key, value);
        return this;
    }

    public HashMap<String, String> obtainQueryParameter() {
        // Returns a copy, so callers cannot change the builder's parameters through it.
        return mQueryParameter == null ? new HashMap<String, String>() : new HashMap<>(mQueryParameter);
    }

    /**
     * Each call appends to the stored base, so a second call with parameters repeats the query;
     * base "h/p" with aid=3 and tid=7 gives "h/p?aid=3&tid=7", with order following HashMap
     * iteration.
     */
    public String build() {
        if (mQueryParameter != null && mQueryParameter.size() > 0) {
            mBaseUrl.append("?");
            for (String key : mQueryParameter.keySet()) {
                mBaseUrl.append(key).append("=").
                        append(URLEncoder.encode(mQueryParameter.get(key))).append("&");
            }
            mBaseUrl.deleteCharAt(mBaseUrl.length() - 1);
            return mBaseUrl.toString();
        }
        return mBaseUrl.toString();
    }
}
