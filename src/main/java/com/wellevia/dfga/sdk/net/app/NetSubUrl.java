/*
 * Holds the config-fetch and data-upload path suffixes as string constants.
 */
package com.wellevia.dfga.sdk.net.app;

public class NetSubUrl
{
    /**
     * 获取配置
     */
    public static final String INIT = "/upload/getConfig";

    /**
     * 数据上报
     */
    public static final String UPLOAD = "/upload/save";
}
