/*
 * A background worker thread takes upload requests from a shared blocking queue and handles each
 * one by its type. Database maintenance requests (overflow handling, deleting older app events
 * before a TimeUtils cutoff, and trimming any excess) run and then move straight on to the next
 * request. Upload requests call the upload manager, then re-arm the alarms for that type and
 * finish the request. quit sets a flag and interrupts the thread, so a blocked take wakes up and
 * the loop returns.
 */
package com.wellevia.dfga.sdk.manager.dispatcher;

import android.content.Context;
import android.os.Process;

import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.manager.UploadStrategyManager;
import com.wellevia.dfga.sdk.manager.request.UploadRequest;
import com.wellevia.dfga.sdk.upload.UploadEventManager;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.TimeUtils;

import java.util.concurrent.BlockingQueue;

public class EventProcessor extends Thread {

    private static final String TAG = "EventProcessor";
    private final BlockingQueue<UploadRequest> mQueue;
    private final Context mContext;
    /**
     * This is volatile so the worker thread sees the value set by quit from another thread.
     */
    private volatile boolean mQuit = false;

    public EventProcessor(Context context, BlockingQueue<UploadRequest> queue) {
        mContext = context;
        mQueue = queue;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Background priority keeps this loop from competing with foreground threads for CPU.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // take blocks until a request arrives, and an interrupt during the wait raises
                // InterruptedException.
                UploadRequest uploadRequest = mQueue.take();
                Logger.e(TAG, "EventProcessor uploadRequest: " + uploadRequest.getEventType());
                switch (uploadRequest.getEventType()) {
                    case REACHED_DB_FILE_LIMITATION:
                        DBManager.getInstance().handleDbOverflow();
                        // maintenance requests neither reset alarms nor finish the request
                        continue;
                    case DELETE_OLDER_EVENTS:
                        long timestamp = TimeUtils.getTimeStampBeforNow(7);
                        DBManager.getInstance().deleteOlderAppEvents(mContext, timestamp);
                        DBManager.getInstance().deleteOlderEventsIfExceed(mContext);
                        continue;
                    case CLIENT:
                        // CLIENT passes true and MONITOR passes false; any other type uses the
                        // overload without the flag.
                        UploadEventManager.getInstance().uploadEvent(mContext, true);
                        break;
                    case MONITOR:
                        UploadEventManager.getInstance().uploadEvent(mContext, false);
                        break;
                    default:
                        UploadEventManager.getInstance().uploadEvent(mContext);
                        break;
                }
                // Only the upload branches reach this point, because the maintenance cases
                // continue past it.
                UploadStrategyManager.getInstance().setAlarms(uploadRequest.getEventType());
                uploadRequest.finish("finished");
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored and the loop waits again, so only quit ends
                // the thread.
                if (mQuit) {
                    return;
                }
                continue;
            }
        }
    }
}
