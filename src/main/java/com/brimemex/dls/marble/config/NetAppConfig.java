/*
 * Holds one environment's base URLs. AppConfigManager fills instances by parsing netConfig.json
 * with fastjson. The upload URLs are not stored: each getter appends a fixed path to normalBaseUrl
 * when it is called. clone gives AppConfigManager independent copies to hand out.
 */
package com.brimemex.dls.marble.config;

/**
 * 具体各个环境的url等具体配置
 */

public class NetAppConfig implements Cloneable {
    /**
     * 正常的后台接口
     */
    private String normalBaseUrl;
    /**
     * pictureBaseUrl
     */
    private String picBaseUrl;
    /**
     * mobileSite
     */
    private String mobileSiteBaseUrl;
    /**
     * mobileCDN
     */
    private String mobileCDNBaseUrl;
    /**
     * mobileFutureSite
     */
    private String mobileFutureSiteBaseUrl;
    /**
     * 地图
     */
    private String mapBaseUrl;
    /**
     * 统计日志域名（debug/test 环境）
     */
    private String clientLogBaseUrl;

    public String getClientLogBaseUrl() {
        return clientLogBaseUrl;
    }

    public void setClientLogBaseUrl(String clientLogBaseUrl) {
        this.clientLogBaseUrl = clientLogBaseUrl;
    }

    public String getNormalBaseUrl() {
        return normalBaseUrl;
    }

    public void setNormalBaseUrl(String normalBaseUrl) {
        this.normalBaseUrl = normalBaseUrl;
    }

    public String getMobileFutureSiteBaseUrl() {
        return mobileFutureSiteBaseUrl;
    }

    public void setMobileFutureSiteBaseUrl(String mobileFutureSiteBaseUrl) {
        this.mobileFutureSiteBaseUrl = mobileFutureSiteBaseUrl;
    }

    public String getMapBaseUrl() {
        return mapBaseUrl;
    }

    public void setMapBaseUrl(String mapBaseUrl) {
        this.mapBaseUrl = mapBaseUrl;
    }

    public String getMobileSiteBaseUrl() {
        return mobileSiteBaseUrl;
    }

    public void setMobileSiteBaseUrl(String mobileSiteBaseUrl) {
        this.mobileSiteBaseUrl = mobileSiteBaseUrl;
    }

    /**
     * Built by plain concatenation. A normalBaseUrl of B yields B + "/api/image/upload", a
     * trailing slash on B gives a double slash, and a null normalBaseUrl gives
     * "null/api/image/upload". The two community getters below follow the same rule.
     */
    public String getUploadBaseUrl() {
        return getNormalBaseUrl() + "/api/image/upload";
    }

    public String getCommunityUploadBaseUrl() {
        return getNormalBaseUrl() + "/api/m/image/upload/v1";
    }

    public String getCommunityVideoUploadBaseUrl() {
        return getNormalBaseUrl() + "/api/m/video/upload/v1";
    }

    /**
     * Object.clone copies each field. Since every field is an immutable String, setters on the
     * copy do not affect the original. The covariant return type spares callers a cast.
     */
    @Override
    public NetAppConfig clone() throws CloneNotSupportedException {
        Object object = super.clone();
        return (NetAppConfig) object;
    }

    public String getPicBaseUrl() {
        return picBaseUrl;
    }

    public void setPicBaseUrl(String picBaseUrl) {
        this.picBaseUrl = picBaseUrl;
    }

    public String getMobileCDNBaseUrl() {
        return mobileCDNBaseUrl;
    }

    public void setMobileCDNBaseUrl(String mobileCDNBaseUrl) {
        this.mobileCDNBaseUrl = mobileCDNBaseUrl;
    }
}
