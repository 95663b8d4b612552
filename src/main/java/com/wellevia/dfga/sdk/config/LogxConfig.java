/*
 * Handles the monitor-log configuration the same way ClientLogConfig handles client logs, but with
 * the monitor-log URL and preferences. The disk fallback reads the monitor interval and piece
 * size, and a successful fetch stores the server's values there.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Config;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.net.DownloadParams;

final class LogxConfig extends BaseConfig {

    LogxConfig(Context context) {
        super(context);
    }

    @Override
    int getInterval(Context context) {
        return PreferencesTools.getMonitorLogIntervalTime(context);
    }

    @Override
    int getPiece(Context context) {
        return PreferencesTools.getMonitorLogUpdatePiece(context);
    }

    @Override
    String getBaseUrl() {
        return DownloadParams.getMonitorLogConfigUrl();
    }

    @Override
    void updateConfig(Config config) {
        PreferencesTools.setMonitorLogIntervalTime(mContext, config.getInterval());
        PreferencesTools.setMonitorLogUpdatePiece(mContext, config.getPieceSize());
    }
}
