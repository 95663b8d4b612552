/*
 * Schedules delayed upload triggers on the main thread. sendEvent posts a message carrying an
 * IOActionType; when that message fires, the handler wraps the action in an UploadRequest tagged
 * "tag_request" and queues it with UploadStrategyManager. Each message's what code is the action's
 * ordinal, which lets the quit methods cancel pending messages per action type. The three public
 * methods are synchronized on the class, so the set and the queued messages change together.
 */
package com.wellevia.dfga.sdk.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevia.dfga.sdk.manager.request.UploadRequest;
import com.wellevia.dfga.sdk.service.IOActionType;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashSet;
import java.util.Set;

public class PeriodicTimer {
    //用于区分不同的action类型
    private static Set<IOActionType> actionStore = new HashSet<>(5);
    private static Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d("handleMessage() action: " + msg.obj);
            // instanceof already fails for null, so messages without an IOActionType object are
            // ignored.
            if (msg.obj != null && msg.obj instanceof IOActionType) {
                IOActionType actionType = (IOActionType) msg.obj;
                UploadRequest request = new UploadRequest(actionType);
                request.setTag("tag_request");
                UploadStrategyManager.getInstance().enqueueRequest(request);
            }
        }
    };

    /**
     * 延时发送
     *
     * @param ioAction
     */
    public synchronized static void sendEvent(IOActionType ioAction, long delay) {
        actionStore.add(ioAction);
        // Sending the same action twice queues two messages, and removing by the ordinal cancels
        // both.
        Message message = timerHandler.obtainMessage(ioAction.ordinal());
        message.obj = ioAction;
        timerHandler.sendMessageDelayed(message, delay);
    }

    //clear all actions saved already
    public synchronized static void quitPeriodicTimer() {
        for (IOActionType key : actionStore) {
            // Removes every pending message for that action, since all of them share the same what
            // code.
            timerHandler.removeMessages(key.ordinal());
        }
        actionStore.clear();
    }

    //clear the given action
    public synchronized static void quitPeriodicTimer(IOActionType ioAction) {
        actionStore.remove(ioAction);
        timerHandler.removeMessages(ioAction.ordinal());
    }

}
