/*
 * A background thread completes queued events one at a time. Before each take it checks whether
 * SDK initialization has finished. While it has not, the thread sleeps 500 ms, at most four times
 * in total (about two seconds), and after that it processes events either way. quit sets a
 * volatile flag and interrupts the thread, which ends the loop.
 */
package com.wellevia.dfga.sdk.manager.dispatcher;

import android.os.Process;

import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.InitStatus;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.concurrent.BlockingQueue;

public class GenerateEventDispatcher extends Thread {

    private static final String TAG = "GenerateEventDispatcher";

    private final BlockingQueue<BaseEvent> mQueue;

    private static final int MAX_WAITED_TIMES = 4;
    private volatile boolean mQuit = false;

    /**
     * This is never reset, so the four waits apply over the thread's whole lifetime, not to each
     * event; only this thread touches it.
     */
    private int waitedTimes = 0;

    public GenerateEventDispatcher(BlockingQueue<BaseEvent> queue) {
        mQueue = queue;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                boolean hasReady = InitStatus.getInstance().hasFinishedInit();
                Logger.e(TAG, "hasFinishedInit: " + hasReady + ", waitedTimes:" + waitedTimes);
                if (!hasReady && waitedTimes < MAX_WAITED_TIMES) {
                    ++waitedTimes;
                    Thread.sleep(500);
                    continue;
                }
                BaseEvent baseEvent = mQueue.take();
                // completeEvent runs while the log message is built, so removing this log call
                // would also skip completing the event.
                Logger.e("begin generate! event: " + baseEvent.completeEvent());
                baseEvent.finish("finished");
            } catch (InterruptedException e) {
                // An interrupt without quit, including one during the sleep, just restarts the
                // loop.
                if (mQuit) {
                    return;
                }
                continue;
            }
        }
    }
}
