/*
 * Coordinates the config fetches and turns the resulting intervals into an upload mode for
 * UploadStrategyManager. It is a lazily created singleton, set up once by init, which starts the
 * app-level fetch. update runs the client-log and monitor-log fetches side by side and reports
 * only after both end. The interval, piece-size and stop-state readers fall back to defaults when
 * a config object is missing. updateFinish uses those values to choose an IOActionType, then
 * stores it and passes it on.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Config;
import com.wellevia.dfga.sdk.manager.UploadStrategyManager;
import com.wellevia.dfga.sdk.service.IOActionType;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.Logger;

public class ConfigManager {
    private Context mContext;

    private ClientLogConfig mClientLogConfig;
    private LogxConfig mLogxConfig;
    /**
     * Set in updateFinish; it stays null when both log types are stopped.
     */
    private IOActionType mAlarmType;
    private AppClientLogConfig mAppClientLogConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return ConfigManagerHolder.INSTANCE;
    }

    private static class ConfigManagerHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    /**
     * Only the first call takes effect, because mContext is set then. taskId is not used here.
     */
    public void init(Context context, int taskId) {
        if (mContext != null) {
            return;
        }
        mContext = context;
        Logger.e("sdktype: ", "SDK_TYPE_APP");
        updateAppConfig();
    }

    private void updateAppConfig() {
        if (mAppClientLogConfig == null) {
            mAppClientLogConfig = new AppClientLogConfig(mContext);
        }
        mAppClientLogConfig.getConfigFromNet(mContext, Constant.APP_TASK,
                new BaseConfig.OnConfigFinish() {
                    @Override
                    public void onFinish(boolean result) {
                        updateFinish(result, false);
                    }
                });
    }

    private void update(int taskId) {
        if (mClientLogConfig == null) {
            mClientLogConfig = new ClientLogConfig(mContext);
        }

        if (mLogxConfig == null) {
            mLogxConfig = new LogxConfig(mContext);
        }

        // Each listener checks whether the other fetch has ended and reads that one's result
        // through getUpdateResult. This way updateFinish runs once both have reported. A fetch
        // that returns without calling its listener keeps this from firing.
        mClientLogConfig.getConfigFromNet(mContext, taskId, new BaseConfig.OnConfigFinish() {
            @Override
            public void onFinish(boolean clientResult) {
                if (mLogxConfig.isFinish()) {
                    updateFinish(clientResult, mLogxConfig.getUpdateResult());
                }
            }
        });

        mLogxConfig.getConfigFromNet(mContext, taskId, new BaseConfig.OnConfigFinish() {
            @Override
            public void onFinish(boolean logxResult) {
                if (mClientLogConfig.isFinish()) {
                    updateFinish(mClientLogConfig.getUpdateResult(), logxResult);
                }
            }
        });
    }

    public int getClientLogInterval(Context context) {
        return getInterval(context, true);
    }

    /**
     * 客户端日志间隔为-3时不需要加载 Miit SDK <br>
     */
    public boolean ifNeedLoadMiitSDK(Context context) {
        // Returns false only for an interval of exactly -3, which getInterval passes through
        // because it is negative.
        return -3 != getClientLogInterval(context);
    }

    public int getLogxInterval(Context context) {
        return getInterval(context, false);
    }

    /**
     * 负值原样返回<br>
     * 取值范围为最小值~3600，超出范围时返回默认值<br>
     */
    private int getInterval(Context context, boolean isClientLog) {
        Config logxConfig;
        int minimumLimit;
        int defaultInterval;
        if (isClientLog) {
            minimumLimit = 3;
            defaultInterval = 3;
            logxConfig = getClientLogConfig(context);
        } else {
            minimumLimit = 60;
            defaultInterval = 60;
            logxConfig = getLogxConfig(context);
        }
        int interval = 0;
        if (logxConfig != null) {
            interval = logxConfig.getInterval();
        }
        int resultInterval;
        // Negative values are kept, since stopUpload and ifNeedLoadMiitSDK look for -1, -2 and -3.
        // For client logs, 2 becomes 3, 1800 stays 1800 and 4000 becomes 3; for monitor logs, 30
        // becomes 60. A missing config reads as 0 and so gives the default.
        if (interval < 0 || (interval >= minimumLimit && interval <= 3600)) {
            resultInterval = interval;
        } else {
            resultInterval = defaultInterval;
        }
        return resultInterval;
    }

    private Config getClientLogConfig(Context context) {
        if (mClientLogConfig != null) {
            return mClientLogConfig.getConfig(context);
        }
        return null;
    }

    private Config getLogxConfig(Context context) {
        if (mLogxConfig != null) {
            return mLogxConfig.getConfig(context);
        }
        return null;
    }

    public int getClientLogPieces(Context context) {
        return getPiece(context, true);
    }

    public int getLogxPieces(Context context) {
        return getPiece(context, false);
    }

    private int getPiece(Context context, boolean isClientLog) {
        Config logxPieces = null;
        if (isClientLog) {
            logxPieces = getClientLogConfig(context);
        } else {
            logxPieces = getLogxConfig(context);
        }
        // The piece size is multiplied by 5 and must land in 50..2500, else 50 is used. For
        // example, size 20 gives 100, size 5 gives 25 and then 50, size 600 gives 3000 and then
        // 50, and a missing config gives 50.
        int pieces = (logxPieces != null ? logxPieces.getPieceSize() : 0) * 5;
        if (pieces < 50
                || pieces > 2500) {
            pieces = 50;
        }
        return pieces;
    }

    public boolean isClientLogUploadStopped(Context context) {
        return stopUpload(getClientLogConfig(context));
    }

    public boolean isMonitorLogUploadStopped(Context context) {
        return stopUpload(getLogxConfig(context));
    }

    private boolean stopUpload(Config logxConfig) {
        int interval = 0;
        if (logxConfig != null) {
            interval = logxConfig.getInterval();
        }
        // Only -1 and -2 stop uploading; -3 and other negatives do not.
        return interval == -1 || interval == -2;
    }

    /**
     * Both result flags are only logged, and the mode is chosen from whatever configs the two log
     * objects return now. Before those objects exist, the defaults 3 and 60 differ and give
     * CLIENT_OR_MONITOR.
     */
    private void updateFinish(boolean clientLogResult, boolean logxResult) {
        Logger.e("clientLogResult = " + clientLogResult
                + ", logxResult = " + logxResult);
        mAlarmType = null;
        int clientLogInterval = getClientLogInterval(mContext);
        int logxInterval = getLogxInterval(mContext);
        boolean isClientLogUploadStoped = isClientLogUploadStopped(mContext);
        boolean isMonitorLogUploadStopped = isMonitorLogUploadStopped(mContext);
        Logger.e("updateFinish() isClientLogUploadStoped = " + isClientLogUploadStoped
                + ", isMonitorLogUploadStopped = " + isMonitorLogUploadStopped
                + ", clientInterval  = " + clientLogInterval
                + ", monitorInterval = " + logxInterval);
        // If neither log type is stopped, matching intervals give CLIENT_AND_MONITOR and different
        // ones give CLIENT_OR_MONITOR. Only client stopped gives MONITOR, only monitor stopped
        // gives CLIENT, and both stopped leave the type null.
        if (!isClientLogUploadStoped && !isMonitorLogUploadStopped) {
            // 两类日志都上传，间隔不同时分别处理
            mAlarmType = IOActionType.CLIENT_AND_MONITOR;
            if (clientLogInterval != logxInterval) {
                mAlarmType = IOActionType.CLIENT_OR_MONITOR;
            }
        } else if (isClientLogUploadStoped && !isMonitorLogUploadStopped) {
            // 仅上传监控日志
            mAlarmType = IOActionType.MONITOR;
        } else if (!isClientLogUploadStoped) {
            // 仅上传客户端日志
            mAlarmType = IOActionType.CLIENT;
        }
        // Called after every update, including when the type is null.
        UploadStrategyManager.getInstance().init(mContext, mAlarmType);
    }

    public IOActionType getAlarmType() {
        return mAlarmType;
    }
}
