/*
 * Singleton facade over the active NetAppConfig, where each getter forwards to one entry. The two
 * H5 getters read the mobile site and mobile CDN bases, and the community getters read the picture
 * and video upload bases. A result a caller stores keeps the old environment after a switch.
 */
package com.brimemex.dls.marble.manager;

import com.brimemex.dls.marble.config.AppConfigManager;
import com.brimemex.dls.marble.config.NetAppConfig;

/**
 * 各接口地址，每次都从当前环境的 NetAppConfig 读取，切换环境后即生效
 */
public class BaseUrlManager {
    private static final BaseUrlManager INSTANCE = new BaseUrlManager();

    public static BaseUrlManager getInstance() {
        return INSTANCE;
    }

    private NetAppConfig config() {
        return AppConfigManager.getIntance().getNetConfig();
    }

    public String getNormalBaseUrl() {
        return config().getNormalBaseUrl();
    }

    public String getMapBaseUrl() {
        return config().getMapBaseUrl();
    }

    public String getH5BaseUrl() {
        return config().getMobileSiteBaseUrl();
    }

    public String getH5StaticPageBaseUrl() {
        return config().getMobileCDNBaseUrl();
    }

    public String getCommunityPicUploadUrl() {
        return config().getCommunityUploadBaseUrl();
    }

    public String getCommunityVideoUploadUrl() {
        return config().getCommunityVideoUploadBaseUrl();
    }
}
