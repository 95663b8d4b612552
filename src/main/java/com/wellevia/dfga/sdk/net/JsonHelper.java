/*
 * Wraps Gson and org.json for the network layer: it parses JSON into objects, serializes objects,
 * and offers small helpers for maps and single fields. Parse failures are swallowed and turned
 * into null or empty results, so callers must check the return value because no exception reaches
 * them.
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.gson.ExcludeExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * 将json解析为相应对象T, 需要加{@code @Expose}
     *
     * @param json  json串
     * @param clazz 相应的类型
     * @return 解析后的对象
     */
    public static <T> T parseJson(final String json, TypeToken<T> clazz) {
        // A new Gson is built on every call. Fields without @Expose are skipped, and any parse
        // error, including malformed JSON, returns null.
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.fromJson(json, clazz.getType());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 将json解析为相应对象T，不需要加{@code @Expose}
     *
     * @param json  jSon串
     * @param clazz 相应的类型
     * @return 解析后的对象
     */
    public static <T> T parseJson(final String json, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 将对象转换为json串
     *
     * @param jsonObj 对象
     * @return 转换后的json串
     */
    public static <T> String toJson(T jsonObj) {
        String str = "";
        if (jsonObj == null) {
            return str;
        }

        ExcludeExclusionStrategy exclusionStrategy = new ExcludeExclusionStrategy();

        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().setExclusionStrategies(
                exclusionStrategy).create();
        str = gson.toJson(jsonObj);
        return str;
    }

    /**
     * 格式化json数据，使用gson序列化json字符串后出现的数据格式问题
     *
     * @param json json串
     * @return 生成的json串
     */
    @Deprecated
    public static String formatJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return "{}";
        }
        // Removes one level of string quoting around nested JSON. For example, {"a":"{\"b\":1}"}
        // first becomes {"a":"{"b":1}"}. Then "{ is turned into { and }" into }, which gives
        // {"a":{"b":1}}.
        String result = json.replace("\\\\", "")
                            .replace("\\\"", "\"")
                            .replace("\"[\"", "\"[")
                            .replace("\"]\"", "]\"")
                            .replace("\"{", "{")
                            .replace("}\"", "}");
        return result;
    }

    /**
     * 将一个Map转换为json，用于发送数据给服务器
     *
     * @param m 需要转换的map
     * @return json Object
     */
    public static String mapToJson(Map<String, String> m) {
        // A null or empty map gives "{}".
        if (m == null || m.size() < 1) return "{}";
        JSONObject json = new JSONObject(m);
        return json.toString();
    }

    /**
     * Returns "" when json is not valid JSON or when the key is missing, because both cases raise
     * JSONException.
     */
    public static String parse(String json, String key) {
        String value = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            value = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return value;
    }
}
