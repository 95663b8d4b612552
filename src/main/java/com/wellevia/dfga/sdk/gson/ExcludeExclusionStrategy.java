/*
 * Gson exclusion rule that skips any field annotated with Exclude, such as DeviceInfo's database
 * id, and never skips whole classes; it applies only to a Gson instance built with it.
 */
package com.wellevia.dfga.sdk.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 序列化时跳过带{@link Exclude}注解的字段
 */
public class ExcludeExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(Exclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
