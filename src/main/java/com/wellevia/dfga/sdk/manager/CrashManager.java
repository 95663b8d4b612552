/*
 * Installs a process-wide uncaught-exception handler that records a crash event and then hands the
 * throwable on to the handler that was installed before it. The singleton is built on the first
 * getInstance call. Its constructor saves the previous default handler before replacing it, so
 * chaining only sees handlers present at that moment. init must supply a Context before a crash,
 * or the report is dropped and only chaining happens. Chaining runs in a finally block, so a
 * failure while reporting still reaches the saved handler or ends the process.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description 异常捕获管理类
 */
public final class CrashManager implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    /**
     * Set only when the saved handler is the platform's RuntimeInit handler; it is used when the
     * last handler is absent or already on the stack.
     */
    private Thread.UncaughtExceptionHandler mSystemUncaughtHandler;
    /**
     * The replaced default handler, whatever its type; it is tried first when chaining.
     */
    private Thread.UncaughtExceptionHandler mLastUncaughtHandler;

    /**
     * Saving must happen before the swap, because afterwards getDefaultUncaughtExceptionHandler
     * would return this instance.
     */
    private CrashManager() {
        backupHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashManager getInstance() {
        return CrashManagerHolder.INSTANCE;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * 保存系统默认处理类和上一次处理类
     */
    private void backupHandler() {
        Thread.UncaughtExceptionHandler uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (uncaughtHandler == null) {
            return;
        }
        // An existing instance of this class is not saved, so chaining never targets this class
        // itself.
        if (getClass().getName().equals(uncaughtHandler.getClass().getName())) {
            return;
        }
        // The platform handler goes into both fields, so it stays reachable as a fallback even
        // when the stack check rejects it as the last handler.
        if ("com.android.internal.os.RuntimeInit$UncaughtHandler".equals(uncaughtHandler.getClass().getName())) {
            mSystemUncaughtHandler = uncaughtHandler;
            mLastUncaughtHandler = uncaughtHandler;
        } else {
            mLastUncaughtHandler = uncaughtHandler;
        }
        Logger.i("back up last handle is " + mLastUncaughtHandler);
    }

    @SuppressWarnings("AlibabaAvoidManuallyCreateThread")
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            handleException(ex);
            // Holds the crashing thread for three seconds after reporting, before the finally
            // block chains or kills the process.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Example: if the saved handler's uncaughtException is already on this thread's stack,
            // for instance because it delegated back into this one, calling it again would
            // recurse. The system handler is used instead. With neither handler available, the
            // process is killed and exit status 1 is requested.
            if (mLastUncaughtHandler != null && checkUncaughtMethodException(mLastUncaughtHandler)) {
                Logger.i("last handle start!" + mLastUncaughtHandler);
                mLastUncaughtHandler.uncaughtException(thread, ex);
                Logger.i("last handle start!" + mLastUncaughtHandler);
            } else if (mSystemUncaughtHandler != null) {
                Logger.i("system handle start!" + mSystemUncaughtHandler);
                mSystemUncaughtHandler.uncaughtException(thread, ex);
                Logger.i("system handle start!" + mSystemUncaughtHandler);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }

    /**
     * 收集崩溃信息并上报
     */
    private void handleException(Throwable ex) {
        Map<String, String> param = new HashMap<>();
        String time = DeviceUtils.getCurrentFormatTime();
        param.put("crashTime", time);
        String stringDetail = StringUtils.getStackTrace(ex);
        Logger.e(stringDetail);
        param.put("stackTrace", stringDetail);
        // Out-of-memory crashes also record how many threads exist and their descriptions.
        if (ex instanceof OutOfMemoryError) {
            Set<Thread> allThreads = AppUtils.findAllThreads();
            if (allThreads != null) {
                param.put("threadSize", String.valueOf(allThreads.size()));
                param.put("allThreads", allThreads.toString());
            }
        }

        // The message becomes ex.toString(), such as "java.lang.IllegalStateException: bad"; the
        // stack-trace text is only the fallback for a null throwable.
        String errorMsg = stringDetail;
        if (ex != null) {
            errorMsg = ex.toString();
        }
        uploadDfgaErrorEvent(errorMsg, param);
    }

    /**
     * 判断是否是自己因为uncaughtException造成的crash
     * 防止自己递归调用
     */
    private boolean checkUncaughtMethodException(Thread.UncaughtExceptionHandler uncaughtHandler) {
        // Returns false when any frame on the current thread's stack belongs to the given
        // handler's class and is named uncaughtException, meaning that handler is already running
        // here.
        boolean result = true;
        String uncaughtName = uncaughtHandler.getClass().getName();
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraces) {
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            if (uncaughtName.equals(className) && "uncaughtException".equals(methodName)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 上报崩溃事件
     */
    private void uploadDfgaErrorEvent(String message, Map<String, String> strMap) {
        // Without init no event can be created, so the crash is only logged.
        if (mContext == null) {
            Logger.e("upload crash event fail ,context is null");
            return;
        }
        int taskId = PreferencesTools.getTaskid(mContext);
        EventManager.getInstance().createDfgaErrorEvent(mContext, taskId, "2004", message, strMap);
    }

    /**
     * The JVM initializes this holder on first access, so the handler is built and installed once,
     * lazily and without explicit locking.
     */
    private static class CrashManagerHolder {
        private static final CrashManager INSTANCE = new CrashManager();
    }
}
