/*
 * Schedules upload timers through PeriodicTimer and owns the UploadEventQueue that upload requests
 * are added to. init records the action type once and sends a first timer event after 2 seconds.
 * On its first call, setAlarms schedules the first upload round 5 seconds out; later calls
 * reschedule the given type at its configured interval. release stops the timers and cancels
 * queued requests tagged "tag_request". The queue is started in the constructor, so it is running
 * from the first getInstance call.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.os.Build;

import com.wellevia.dfga.sdk.config.ConfigManager;
import com.wellevia.dfga.sdk.manager.queue.UploadEventQueue;
import com.wellevia.dfga.sdk.manager.request.UploadRequest;
import com.wellevia.dfga.sdk.service.IOActionType;
import com.wellevia.dfga.sdk.utils.ContextUtils;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.TimeUnit;

public class UploadStrategyManager {
    private static final String TAG = "UploadStrategyManager";

    private boolean isInit = false;
    private IOActionType mIOActionType;
    /**
     * Static counter that only marks whether setAlarms has run; release does not reset it, so
     * later calls always take the repeat path.
     */
    private static int sequence = 0;
    /**
     * Set by init and passed to ConfigManager in repeatAlarm; it stays null until init is called.
     */
    private Context context;

    private UploadEventQueue uploadEventQueue;

    private static class UploadStrategyManagerHolder {
        private static final UploadStrategyManager INSTANCE = new UploadStrategyManager();
    }

    private UploadStrategyManager() {
        uploadEventQueue = new UploadEventQueue();
        // The queue is started with the context from ContextUtils, not with the one later passed
        // to init.
        uploadEventQueue.start(ContextUtils.getContext());
    }

    public static UploadStrategyManager getInstance() {
        return UploadStrategyManagerHolder.INSTANCE;
    }

    public synchronized void init(final Context context, IOActionType type) {
        // Stored before the early return, so a repeated init still replaces the context.
        this.context = context;
        Logger.d("isInit = " + isInit + ", currentTime = " + DeviceUtils.getCurrentFormatTime() + ", type = " +  type);
        // A null type leaves isInit false, so a later call with a real type can still initialize.
        if (isInit || type == null) {
            return;
        }
        isInit = true;

        mIOActionType = type;
        //延迟2秒启动
        PeriodicTimer.sendEvent(type, 2000);
    }

    public void enqueueRequest(UploadRequest request) {
        Logger.d("enqueueRequest() request:" + request);
        uploadEventQueue.add(request);
    }

    public void setAlarms(IOActionType type) {
        // The first call ignores type and schedules from the type recorded by init.
        if (sequence == 0) {
            startAlarm();
            sequence++;
        } else {
            repeatAlarm(type);
        }
    }

    private void startAlarm() {
        int uploadInterval = 5000;//首次上报间隔为5秒
        Logger.d("startAlarm action:" + mIOActionType + ", upload service interval = " + uploadInterval);
        //客户端和监控分别上报
        if (mIOActionType == IOActionType.CLIENT_OR_MONITOR) {
            PeriodicTimer.sendEvent(IOActionType.CLIENT, uploadInterval);
            PeriodicTimer.sendEvent(IOActionType.MONITOR, uploadInterval);
        } else if (mIOActionType == IOActionType.CLIENT) {
            PeriodicTimer.sendEvent(IOActionType.CLIENT, uploadInterval);
        } else if (mIOActionType == IOActionType.MONITOR) {
            PeriodicTimer.sendEvent(IOActionType.MONITOR, uploadInterval);
        } else if (mIOActionType == IOActionType.CLIENT_AND_MONITOR) {
            PeriodicTimer.sendEvent(IOActionType.CLIENT_AND_MONITOR, uploadInterval);
        }
    }

    // 重复 定时上报
    private void repeatAlarm(IOActionType type) {
        // Below API 19 nothing is rescheduled after the first round.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        int uploadInterval = 0;
        // CLIENT_AND_MONITOR and CLIENT both use the client interval. Any other type leaves the
        // interval at 0, so nothing is rescheduled.
        switch (type) {
            case CLIENT_AND_MONITOR:
                uploadInterval = ConfigManager.getInstance().getClientLogInterval(context);
                break;
            case CLIENT:
                uploadInterval =  ConfigManager.getInstance().getClientLogInterval(context);
                break;
            case MONITOR:
                uploadInterval =  ConfigManager.getInstance().getLogxInterval(context);
                break;
        }
        // A configured interval of 0 or less stops repeats for that type.
        if (uploadInterval > 0) {
            // The interval is configured in seconds, so 300 becomes a delay of 300,000 ms.
            PeriodicTimer.sendEvent(type, TimeUnit.SECONDS.toMillis(uploadInterval));
            Logger.d("action:" + type + ", upload service interval = " + TimeUnit.SECONDS.toMillis(uploadInterval));
        }
    }

    /*
     * 停止各定时器，
     * 取消UploadEvent请求
     */
    public synchronized void release() {
        // Stops five timer types, including the database-limit and old-event timers that this
        // class never schedules.
        PeriodicTimer.quitPeriodicTimer(IOActionType.REACHED_DB_FILE_LIMITATION);
        PeriodicTimer.quitPeriodicTimer(IOActionType.DELETE_OLDER_EVENTS);
        PeriodicTimer.quitPeriodicTimer(IOActionType.CLIENT);
        PeriodicTimer.quitPeriodicTimer(IOActionType.MONITOR);
        PeriodicTimer.quitPeriodicTimer(IOActionType.CLIENT_AND_MONITOR);
        cancelUploadEvent();
    }

    /**
     * 主要用于取消UploadEvent请求
     */
    private synchronized void cancelUploadEvent() {
        // Cancels only requests tagged "tag_request"; requests with other tags stay queued.
        uploadEventQueue.cancelAll("tag_request");
    }
}
