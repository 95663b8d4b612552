/*
 * Provides one process-wide entry point for reading and writing the SDK's device, event and
 * app-event tables. Each public data method takes a Context and calls registerDB, which makes sure
 * a DBHelper exists and rebuilds the three table helpers from it. The method then delegates a
 * single call to DeviceHelper, EventHelper or AppEventHelper. When that call throws and is caught,
 * the method logs it, collects call details in a map and hands them to statisticMethod, which lets
 * DownConverterUtils decide whether to report the failure and adds memory and disk figures before
 * DatabaseUtils uploads it. Callers see a caught failure only as the default result: null, false,
 * -1 or 0, or nothing for the void methods.
 */
package com.wellevia.dfga.sdk.db;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.manager.PeriodicTimer;
import com.wellevia.dfga.sdk.service.IOActionType;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.DownConverterUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A singleton built with the holder idiom: the nested class is initialized on the first
 * getInstance call, and class initialization guarantees one instance even under concurrent first
 * calls.
 */
public class DBManager {
    /**
     * Assigned once by init and null until then, so handleDbOverflow needs init to have run first.
     * It is volatile so that the double-checked lock in init publishes a fully built observer to
     * other threads.
     */
    private volatile DBObserver mDbObserver;
    /**
     * Set on the first registerDB call and never replaced afterwards. If the referenced DBHelper
     * has been collected, registerDB stops refreshing the helpers below, and they keep their
     * previous values.
     */
    private WeakReference<DBHelper> mDBReference;
    
    /**
     * The three table helpers are rebuilt from the live DBHelper on each registerDB call. They
     * stay null until a call finds a live DBHelper; before that, a delegate call throws
     * NullPointerException, which only the methods that catch Exception absorb.
     */
    private DeviceHelper mDeviceHelper;
    private EventHelper mEventHelper;
    private AppEventHelper mAppEventHelper;

    private DBManager() {
    }

    private static class DBManagerHolder {
        private static final DBManager INSTANCE = new DBManager();
    }

    public static DBManager getInstance() {
        return DBManagerHolder.INSTANCE;
    }
    
    /**
     * Queues the older-events cleanup with PeriodicTimer, passing 0L, on every call, while the
     * observer below is created only once.
     */
    public void init(Context context, int apiLevel) {
        // on init, schedule deletion of older events
        PeriodicTimer.sendEvent(IOActionType.DELETE_OLDER_EVENTS, 0L);
        
        // Double-checked locking: the outer check skips the lock once the observer exists, and the
        // inner check stops two threads that both passed the outer check from building two
        // observers.
        if (null == mDbObserver) {
            synchronized (DBManager.this) {
                if (null == mDbObserver) {
                    mDbObserver = new DBObserver(context);
                }
            }
        }
    }

    /**
     * Runs at the start of every data method. It is synchronized so the helper fields are replaced
     * under the instance lock, even for the few public methods that are not synchronized
     * themselves.
     */
    private synchronized void registerDB(Context context) throws SQLException {
        if (null == mDBReference) {
            DBHelper standaloneDBHelper = new DBHelper(context);
            mDBReference = new WeakReference<>(standaloneDBHelper);
        }
        // The weak reference may already be cleared. Only a live DBHelper causes the helpers to be
        // rebuilt; otherwise the previous helpers stay in place.
        DBHelper mDBHelper = mDBReference.get();
        if (null != mDBHelper) {
            mDeviceHelper = new DeviceHelper(mDBHelper);
            mEventHelper = new EventHelper(mDBHelper);
            mAppEventHelper = new AppEventHelper(mDBHelper);
        }
    }

    /**
     * Returns null both when the query failed, which leaves the list null, and when it found no
     * devices.
     */
    public synchronized DeviceInfo getFirstDevice(Context context) {
        DeviceInfo device = null;
        List<DeviceInfo> deviceList = getDeviceInfo(context);
        if (deviceList != null && !deviceList.isEmpty()) {
            device = deviceList.get(0);
        }
        return device;
    }

    /**
     * Not synchronized. It forwards to the observer, so it throws NullPointerException if init has
     * not run.
     */
    public void handleDbOverflow() {
        mDbObserver.handleDbOverflow();
    }

    /**
     * Private and unsynchronized, but reached only through the synchronized getFirstDevice, which
     * holds the lock for the whole query.
     */
    private List<DeviceInfo> getDeviceInfo(Context context) {
        List<DeviceInfo> devList = null;
        try {
            registerDB(context);
            devList = mDeviceHelper.getDeviceTop();
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            // Takes the method name from a fixed index of the current thread's stack trace. Every
            // catch block below uses the same idiom, and statisticMethod combines the name with
            // the error code into its reporting key.
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }

        return devList;
    }

    /**
     * Returns true only when at least one row was deleted, so an empty table gives false just as a
     * failure does. Only SQLException is caught; any other exception reaches the caller.
     */
    public synchronized boolean deleteUploadedDevices(Context context) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mDeviceHelper.deleteUploadedDevices() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    new HashMap<String, String>());
        }
        return isSuccess;
    }

    /**
     * Any non-null result from the insert counts as success. Any exception, including one from a
     * missing helper, leaves the result false and is reported with the full trace.
     */
    public synchronized boolean saveDevice(Context context, DeviceInfo device) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mDeviceHelper.insertUnUploadDevices(device) != null;
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("exception", e.toString());
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1008, e,
                    errorInfo);
        }
        return isSuccess;
    }

    /**
     * row selects the device row to overwrite. The result is true only when the helper reports at
     * least one changed row, so updating a row that does not exist returns false.
     */
    public synchronized boolean updateDevice(Context context, DeviceInfo device, long row) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mDeviceHelper.updateDeviceInfo(device, row) > 0;
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("exception", e.toString());
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1008, e,
                    errorInfo);
        }
        return isSuccess;
    }

    /**
     * limit is passed straight to the helper. On SQLException the result is null and the limit is
     * reported under the key piece; other exceptions propagate.
     */
    public synchronized List<Event> getTopEvents(Context context, Long limit) {
        List<Event> events = null;
        try {
            registerDB(context);
            events = mEventHelper.getTopEvents(limit);
        } catch (SQLException e) {
            e.printStackTrace();

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("piece", String.valueOf(limit));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }

        return events;
    }

    /**
     * Returns null, not an empty list, when the query throws SQLException; the type is recorded in
     * the report with String.valueOf, so a null type appears as text.
     */
    public synchronized List<Event> getEventsByType(Context context, String type) {
        List<Event> events = null;
        try {
            registerDB(context);
            events = mEventHelper.getEventsByType(type);
        } catch (SQLException e) {
            e.printStackTrace();

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("type", String.valueOf(type));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }

        return events;
    }

    /**
     * Combines the limit and type filters. Because it catches any Exception, a missing helper also
     * yields null instead of throwing.
     */
    public synchronized List<Event> getTopEventsByType(Context context, Long piece, String type) {
        List<Event> events = null;
        try {
            registerDB(context);
            events = mEventHelper.getTopEventsByType(piece, type);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("piece", String.valueOf(piece));
            errorInfo.put("type", type);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }

        return events;
    }

    /**
     * Mirrors getTopEventsByType but reads the app-event table through AppEventHelper.
     */
    public synchronized List<AppEvent> getTopAppEventsByType(Context context, Long piece,
            String type) {
        List<AppEvent> eventList = null;
        try {
            registerDB(context);
            eventList = mAppEventHelper.getTopAppEventsByType(piece, type);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("piece", String.valueOf(piece));
            errorInfo.put("type", type);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }

        return eventList;
    }

    /**
     * The list is handed to the helper whole, and true means at least one row went. The catch
     * block reads the list again to put its contents in the report.
     */
    public synchronized boolean deleteUploadedEvents(Context context, List<Event> events) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mEventHelper.deleteUpdateEvent(events) > 0;
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("events", Arrays.toString(events.toArray()));
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    errorInfo);
        }

        return isSuccess;
    }

    /**
     * Counterpart of deleteUploadedEvents for the app-event table, with the same result rule and
     * report contents.
     */
    public synchronized boolean deleteUploadedAppEvents(Context context, List<AppEvent> appEvents) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mAppEventHelper.deleteUpdateEvent(appEvents) > 0;
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("events", Arrays.toString(appEvents.toArray()));
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    errorInfo);
        }

        return isSuccess;
    }

    /**
     * DBObserver.handleDbOverflow calls this with a count it derives from the file size. There is
     * no return value, so a failure shows only in the log and the report.
     */
    public synchronized void deleteTopEvent(Context context, long deleteEventSize) {
        try {
            registerDB(context);
            mEventHelper.deleteTopEvent(deleteEventSize);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    errorInfo);
        }
    }

    /**
     * clearEvent, clearAppEvent and clearRcEvent each return true only when their helper reports
     * more than zero rows removed, and each catches only SQLException.
     */
    public synchronized boolean clearEvent(Context context) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mEventHelper.clearEvent() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    new HashMap<String, String>());
        }
        return isSuccess;
    }

    public synchronized boolean clearAppEvent(Context context) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mAppEventHelper.clearEvent() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    new HashMap<String, String>());
        }
        return isSuccess;
    }
    
    public synchronized boolean clearRcEvent(Context context) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mEventHelper.clearRcEvent() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    new HashMap<String, String>());
        }
        return isSuccess;
    }

    /**
     * Success follows the same rule as saveDevice: a non-null insert result. The event's text form
     * goes into the report alongside the exception.
     */
    public synchronized boolean saveEvent(Context context, Event event) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mEventHelper.insertUnUploadEvents(event) != null;
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("event", event.toString());
            errorInfo.put("exception", e.toString());
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1008, e,
                    errorInfo);
        }

        return isSuccess;
    }

    /**
     * Same pattern as saveEvent, writing to the app-event table through AppEventHelper.
     */
    public synchronized boolean saveAppEvent(Context context, AppEvent appEvent) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mAppEventHelper.insertUnUploadEvents(appEvent) != null;
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("event", appEvent.toString());
            errorInfo.put("exception", e.toString());
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1008, e,
                    errorInfo);
        }

        return isSuccess;
    }

    /**
     * Returns true only if the helper reports at least one deleted row for this event.
     */
    public synchronized boolean deleteEvent(Context context, Event event) {
        boolean isSuccess = false;
        try {
            registerDB(context);
            isSuccess = mEventHelper.deleteEvent(event) > 0;
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("event", event.toString());
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1010, e,
                    errorInfo);
        }
        return isSuccess;
    }

    /**
     * Returns -1 when counting fails, which callers can tell apart from an empty table's 0.
     */
    public synchronized long getAppEventSize(Context context) {
        long eventSize = -1;
        try {
            registerDB(context);
            eventSize = mAppEventHelper.getEventSize();
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }
        return eventSize;
    }

    /**
     * DBObserver.handleDbOverflow also uses this, before and after trimming, as its event count.
     */
    public synchronized long getEventSize(Context context) {
        long eventSize = -1;
        try {
            registerDB(context);
            eventSize = mEventHelper.getEventSize();
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }
        return eventSize;
    }

    /**
     * Counts the events of one type; -1 on failure, with the type included in the report.
     */
    public synchronized long getEventSizeByType(Context context, String type) {
        long eventSize = -1;
        try {
            registerDB(context);
            eventSize = mEventHelper.getEventSizeByType(type);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("type", type);
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }
        return eventSize;
    }

    public synchronized long getAppEventSizeByType(Context context, String type) {
        long eventSize = -1;
        try {
            registerDB(context);
            eventSize = mAppEventHelper.getEventSizeByType(type);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("type", type);
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }
        return eventSize;
    }

    /**
     * Counts events with the given source type; -1 on failure, with sourceType reported as text.
     */
    public synchronized long getEventSizeBySourceType(Context context, int sourceType) {
        long eventSize = -1;
        try {
            registerDB(context);
            eventSize = mEventHelper.getEventSizeBySourceType(sourceType);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("sourceType", String.valueOf(sourceType));
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1009, e,
                    errorInfo);
        }
        return eventSize;
    }

    /**
     * Unlike most methods here, this one is not synchronized. Only registerDB takes the lock, so
     * the helper call can run alongside other calls. Errors are reported with the same code the
     * save methods use.
     */
    public void deleteOlderEvents(Context context, long timeStamp) {
        try {
            registerDB(context);
            mEventHelper.deleteOlderEvents(timeStamp);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("timeStamp", String.valueOf(timeStamp));
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1008, e,
                    errorInfo);
        }
    }

    /**
     * Same as deleteOlderEvents but applied to the app-event table; also unsynchronized outside
     * registerDB.
     */
    public void deleteOlderAppEvents(Context context, long timeStamp) {
        try {
            registerDB(context);
            mAppEventHelper.deleteOlderAppEvents(timeStamp);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("timeStamp", String.valueOf(timeStamp));
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1008, e,
                    errorInfo);
        }
    }

    /**
     * Delegates to AppEventHelper and returns its count, so a result of 0 covers both nothing
     * removed and a failure.
     */
    public long deleteOlderEventsIfExceed(Context context) {
        long deleteEventSize = 0;
        try {
            registerDB(context);
            deleteEventSize = mAppEventHelper.deleteOlderEventsIfExceed();
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));

            Map<String, String> errorInfo = new HashMap<>();
            errorInfo.put("stackTrace", StringUtils.getStackTrace(e));
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            statisticMethod(context, methodName, 1008, e,
                    errorInfo);
        }
        return deleteEventSize;
    }

    /**
     * The method name and error code form a key, and DownConverterUtils decides from that key
     * whether this occurrence is uploaded. Only then is the occurrence count for the key added
     * under times. The value passed on as the stack-trace argument is exception.toString(); the
     * full trace travels in extras only where the caller put it there.
     */
    private void statisticMethod(Context context, String methodName, int errorCode,
            Exception exception, Map<String, String> extras) {
        String methodKey = DownConverterUtils.makeMethodKey(methodName, errorCode);
        if (DownConverterUtils.getInstance(context).ifShouldUpload(methodKey)) {
            extras.put("times",
                    String.valueOf(DownConverterUtils.getInstance(context).getMethodTimes(methodKey)));
            uploadDfgaErrorEvent(context, methodName, errorCode, exception.toString(), extras);
        }
    }

    private void uploadDfgaErrorEvent(Context context, String methodName, int errorCode,
            String stackTrace, Map<String, String> extras) {
        uploadDfgaErrorEvent(context, methodName, "", errorCode, stackTrace, extras);
    }

    /**
     * Adds this class name, the method name, and native-heap, memory and disk figures from
     * DeviceUtils, overwriting any caller entries with the same keys, then passes everything to
     * DatabaseUtils. The caller's map is modified in place.
     */
    private void uploadDfgaErrorEvent(Context context, String methodName, String tag,
            int errorCode, String stackTrace, Map<String, String> extras) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("class", DBManager.class.getName());
        extras.put("method", methodName);
        extras.put("nativeHeapFree", DeviceUtils.getAvailableNativeHeap());
        extras.put("nativeHeapSize", DeviceUtils.getTotalNativeHeap());
        extras.put("availableMemSize", DeviceUtils.getAvailableMemory(context));
        extras.put("totalMemSize", DeviceUtils.getTotalMemory(context));
        extras.put("availableSdSize", DeviceUtils.getAvailableDisk());
        extras.put("totalSdSize", DeviceUtils.getDisk());

        DatabaseUtils.uploadDfgaErrorEvent(context, tag, errorCode, stackTrace, extras);
    }
}
