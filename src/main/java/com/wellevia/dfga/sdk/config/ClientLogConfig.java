/*
 * Handles the client-log configuration, with its URL taken from DownloadParams and its disk
 * fallback read from the client-log interval and piece-size preferences. A successful fetch writes
 * those two values back, so later fallbacks from getConfigFromDisk repeat the last server values.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Config;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.net.DownloadParams;

final class ClientLogConfig extends BaseConfig {

    ClientLogConfig(Context context) {
        super(context);
    }

    @Override
    int getInterval(Context context) {
        return PreferencesTools.getClientLogIntervalTime(context);
    }

    @Override
    int getPiece(Context context) {
        return PreferencesTools.getClientLogUpdatePiece(context);
    }

    @Override
    String getBaseUrl() {
        return DownloadParams.getClientLogConfigUrl();
    }

    /**
     * Delegates unchanged, passing its second argument on as the task id.
     */
    @Override
    public void getConfigFromNet(Context context, int appId,
                                 final OnConfigFinish onConfigFinish) {
        super.getConfigFromNet(context, appId, onConfigFinish);
    }

    @Override
    void updateConfig(Config config) {
        PreferencesTools.setClientLogIntervalTime(mContext, config.getInterval());
        PreferencesTools.setClientLogUpdatePiece(mContext, config.getPieceSize());
    }
}
