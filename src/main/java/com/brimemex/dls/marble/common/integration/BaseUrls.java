/*
 * Container that lets BaseUrl repeat; when a type carries several BaseUrl, reflection sees one
 * BaseUrls holding them in declaration order.
 */
package com.brimemex.dls.marble.common.integration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述:
 *  Base url 数组容器.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BaseUrls {

    BaseUrl[] value();

}
