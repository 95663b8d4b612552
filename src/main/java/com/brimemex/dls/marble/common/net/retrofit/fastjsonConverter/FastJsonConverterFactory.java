/*
 * Connects Retrofit bodies to fastjson. Outgoing values become UTF-8 JSON bytes, and a response is
 * read once into a string. When stripping applies and a tag is found, the text is parsed into a
 * tree, and plain() rewrites the strings that hold tags. The tree is then serialized again before
 * the typed parse, so the target type never sees markup.
 */
package com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter;

import android.text.Html;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * fastjson 解析；未标 {@link KeepHTML} 的接口，含 HTML 标签的字符串转成纯文本
 */
public class FastJsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=UTF-8");
    /**
     * Matches '<' followed by a letter, '/' or '!', then everything up to the next '>'. So "<b>"
     * and "<!-- x -->" count as tags, while "a < b" and "<3" do not.
     */
    private static final Pattern TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        boolean keep = false;
        // Decided once per service method when Retrofit builds the converter, not once per
        // response.
        for (Annotation a : annotations) keep |= a instanceof KeepHTML;
        final boolean keepHtml = keep;
        return body -> {
            try {
                String text = body.string();
                // Testing the raw text first lets responses without tags skip the extra parse and
                // serialize round trip.
                if (!keepHtml && TAG.matcher(text).find()) {
                    text = JSON.toJSONString(plain(JSON.parse(text)));
                }
                return JSON.parseObject(text, type);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(JSON.toJSONBytes(value), JSON_TYPE);
    }

    /**
     * Recurses through objects and arrays and replaces values in place. Numbers, booleans, null
     * and strings without a tag come back unchanged.
     */
    private static Object plain(Object o) {
        if (o instanceof String && TAG.matcher((String) o).find()) {
            return Html.fromHtml((String) o).toString();
        } else if (o instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) e.setValue(plain(e.getValue()));
        } else if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            for (int i = 0; i < array.size(); i++) array.set(i, plain(array.get(i)));
        }
        return o;
    }
}
