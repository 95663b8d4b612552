/*
 * Copies a map into a new HashMap with a different value type. Keys are kept unchanged, and a null
 * input gives an empty map, never null. None of the three helpers changes its input.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ConverterUtils {
    public static Map<String, Object> number2StringMap(Map<String, Number> map) {
        Map<String, Object> filterMap = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Number> entry : map.entrySet()) {
                String key = entry.getKey();
                Number value = entry.getValue();
                // Despite the method name, values stay Number objects and are not converted to
                // text.
                filterMap.put(key, value);
            }
        }
        return filterMap;
    }

    public static Map<String, Object> String2ObjectMap(Map<String, String> map) {
        Map<String, Object> filterMap = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                filterMap.put(key, value);
            }
        }
        return filterMap;
    }

    public static Map<String, String> object2StringMap(Map<String, Object> map) {
        Map<String, String> filterMap = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = null;
                // String.valueOf turns every value into text, and a null value becomes the
                // four-character string "null"; for example, {a: 1} becomes {a: "1"}.
                value = String.valueOf(entry.getValue());
                filterMap.put(key, value);
            }
        }
        return filterMap;
    }

}
