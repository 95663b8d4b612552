/*
 * Fetches the app-level configuration, and its only stored effect is saving the server time
 * through PreferencesTools. It replaces the base network call with NetService.getAppConfig. The
 * response goes to the shared handleResult, and an error ends the update with false.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Config;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.net.DownloadParams;
import com.wellevia.dfga.sdk.net.NetService;
import com.wellevia.dfga.sdk.net.app.NetType;

public final class AppClientLogConfig extends BaseConfig {

    public AppClientLogConfig(Context context) {
        super(context);
    }

    /**
     * The disk fallback for this config has interval 0 and piece size 0.
     */
    @Override
    int getInterval(Context context) {
        return 0;
    }

    @Override
    int getPiece(Context context) {
        return 0;
    }

    @Override
    String getBaseUrl() {
        return DownloadParams.getAppUrl(NetType.INIT);
    }

    @Override
    void updateConfig(Config config) {
        PreferencesTools.setDfgaAppDeltaTime(mContext, config.getServerTime());
    }

    /**
     * Unlike the base version, this sends a request on every call, ignoring taskId and any config
     * already held. It does not set UPDATEING before sending.
     */
    @Override
    public void getConfigFromNet(Context context, int taskId, final OnConfigFinish onConfigFinish) {
        NetService.getAppConfig(context, getBaseUrl(), new ConfigCallback() {
            @Override
            public void onResult(String result) {
                handleResult(result, onConfigFinish);
            }

            @Override
            public void onError(Throwable throwable) {
                finishUpdate(onConfigFinish, false);
            }
        });
    }
}
