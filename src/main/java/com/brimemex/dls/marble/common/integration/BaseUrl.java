/*
 * Marks a service interface with the base URL to use when the app's net type equals netType;
 * repeating it wraps the copies in BaseUrls.
 */
package com.brimemex.dls.marble.common.integration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述: 根据 netType 创建不同url的 Retrofit ，在需要网络的请求接口上方使用.
 *   此注解为可重复注解
 */
@Repeatable(BaseUrls.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BaseUrl {

    String netType();

    String baseUrl();

}
