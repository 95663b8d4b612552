/*
 * Region switch; only MAIN_LAND makes DeviceUtils record an OAID result code.
 */
package com.wellevia.framework.base.ad;

/**
 * 分发区域：国内（MIIT OAID）或海外（广告id）
 */
public enum BaseframeworkAccessType {
    MAIN_LAND,
    OVERSEA
}
