/*
 * Defines the shared pipeline for SDK events: a subclass supplies the type, hint, network text,
 * url and a handleEvent step, and completeEvent turns them into an Event record and passes it on.
 * completeEvent calls generateEvent, which looks up the task info and stamps time, session, token,
 * app and preference values. It then calls handleEvent unless uploads of that type are stopped,
 * and saveEvent and deleteEvent give subclasses database access. Events order by priority, then by
 * a sequence number that must be set through setSequence, and finish reports back to the queue set
 * with setRequestQueue.
 */
package com.wellevia.dfga.sdk.event.base;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.IEvent;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.config.ConfigManager;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.event.DfgaErrorEvent;
import com.wellevia.dfga.sdk.manager.ForegroundHelper;
import com.wellevia.dfga.sdk.manager.IllegalCallManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.manager.TaskInfoManager;
import com.wellevia.dfga.sdk.manager.cache.GeneratedEventCounterCache;
import com.wellevia.dfga.sdk.manager.queue.GenerateEventQueue;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.Md5Utils;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEvent<T> implements Comparable<BaseEvent<T>> {

    private static final String DEFAULT_URL = "default_url";
    /**
     * 超过100k，就丢弃
     */
    public static final int MAX_EVENT_SIZE = 100 * 1024;
    public static final String REQUEST_TAG = "tag_request";

    /**
     * 事件来源外部
     */
    public static final int EVENT_FROM_EXTERNAL = 0;
    /**
     * 事件来源内部（SDK）
     */
    public static final int EVENT_FROM_INTERNAL = 1;


    private int mTaskId;

    protected String mEventKey;

    protected Context mContext;

    private GenerateEventQueue mRequestQueue;

    /**
     * Null until setSequence is called; both getSequence and compareTo need it set.
     */
    private Integer mSequence;

    private boolean mCanceled = false;

    private Object mTag;

    /**
     * Smaller values sort first in compareTo; 2 is the value the shorter constructors pass.
     */
    protected int mPriority = 2;

    /**
     * Written into the record as its decimal string and used by completeEvent to decide whether
     * the counters are raised.
     */
    protected int mEventSourceType = EVENT_FROM_INTERNAL;

    public BaseEvent(Context context, int taskId, String eventKey) {
        this(context, taskId, eventKey, 2);
    }

    public BaseEvent(Context context, int taskId, String eventKey, int priority) {
        this(context, taskId, eventKey, priority, EVENT_FROM_INTERNAL);
    }

    public BaseEvent(Context context, int taskId, String eventKey, int priority, int eventSourceType) {
        // Stores the application context rather than the given one, so the context passed in must
        // not be null.
        mContext = context.getApplicationContext();
        mTaskId = taskId;
        mEventKey = eventKey;
        mPriority = priority;
        mEventSourceType = eventSourceType;
    }

    public IEvent completeEvent() {
        Logger.d(REQUEST_TAG, "completeEvent() this: " + this);
        IEvent event = null;
        // A null or empty key skips building, so event stays null, while the counters and type
        // checks below still run.
        if (!TextUtils.isEmpty(mEventKey)) {
            event = generateEvent();
        }
        // Only events from outside the SDK are counted; this count rises before the stop checks,
        // so it includes events that are later dropped.
        if (mEventSourceType == EVENT_FROM_EXTERNAL) {
            GeneratedEventCounterCache.increaseCountOfEvents(mContext);
        }

        // 对应类型的日志已停止上报时，不再处理事件
        if ("1".equals(getType())) {
            if (ConfigManager.getInstance().isClientLogUploadStopped(mContext)) {
                return event;
            }
        } else if ("2".equals(getType())) {
            if (ConfigManager.getInstance().isMonitorLogUploadStopped(mContext)) {
                return event;
            }
        }

        if (event != null) {
            handleEvent(event);
        }
        // Reached even when event is null, for example with an empty key, as long as the type's
        // upload is not stopped.
        if (mEventSourceType == EVENT_FROM_EXTERNAL) {
            GeneratedEventCounterCache.increaseCountOfSavedEvents(mContext);
        }
        return event;
    }

    protected IEvent generateEvent() {
        // A null task info ends building here, so completeEvent gets null and does not call
        // handleEvent.
        TaskInfo taskInfo = getTaskInfo();
        if (taskInfo == null) {
            Logger.e("invalid taskInfo " + mTaskId + " eventKey = " + mEventKey);
            return null;
        }

        // 默认取任务中的配置
        String appId = String.valueOf(taskInfo.getAid());
        String channel = String.valueOf(taskInfo.getChannelId());
        String task_version = taskInfo.getTaskVersion();
        String session_id = DeviceUtils.getSessionId(mContext);
        String timestamp = String.valueOf(System.currentTimeMillis());

        // 校验用的token
        String token = Md5Utils.md5(mTaskId + taskInfo.getAid() + mEventKey + timestamp + "TOKEN_SALT_PLACEHOLDER");
        String type = getType();
        // getNetwork runs before getHint and getEventUrl in the chain below, so a subclass that
        // changes its own fields there affects those later calls.
        String network = getNetwork(taskInfo.getAid());
        String appVersionCode = AppUtils.getAppVersionCodeStr(mContext);
        int oneAppId = PreferencesTools.getOneAppId(mContext);

        String writeEvent = ForegroundHelper.getInstance().getWriteEvent(mContext);

        // An empty task version falls back to the app version name.
        Event event = new Event()
                .setAppId(appId)
                .setBattery(Constant.DefaultValue.NULL)
                .setChannel(channel)
                .setEventKey(mEventKey)
                .setHint(getHint())
                .setLocation(Constant.DefaultValue.NULL)
                .setNetw(network)
                .setSessionId(session_id)
                .setTaskId(String.valueOf(mTaskId))
                .setTaskVersion(TextUtils.isEmpty(task_version) ? AppUtils.getAppVersionName(mContext) : task_version)
                .setTimestamp(timestamp)
                .setToken(token)
                .setType(type)
                .setVersionCode(appVersionCode)
                .setWriteEvent(writeEvent)
                .setEventUrl(getEventUrl())
                .setPriority(mPriority)
                .setSourceType(String.valueOf(mEventSourceType)) //事件来源（0-外部	1-sdk)
                .setCid(PreferencesTools.getDfgaCoreCid(mContext))
                .setEid(PreferencesTools.getDfgaCoreEid(mContext));
        // Ids of zero or below are left unset rather than written as "0"; the media id below
        // follows the same rule.
        if (oneAppId > 0) {
            event.setOneAppId(String.valueOf(oneAppId));
        }

        String platform = PreferencesTools.getCorePlatform(mContext);
        // A platform that StringUtils.isNULL rejects is stored as the NULL default instead.
        event.setPlatform(StringUtils.isNULL(platform) ? Constant.DefaultValue.NULL : platform);

        int mediaId = PreferencesTools.geCoreMediaId(mContext);
        if (mediaId > 0) {
            event.setMediaId(String.valueOf(mediaId));
        }
        return event;

    }

    private TaskInfo getTaskInfo() {
        // 错误事件从本地存储读取任务信息
        if (this instanceof DfgaErrorEvent) {
            return PreferencesTools.getTaskInfo(mContext, mTaskId);
        }

        TaskInfo taskInfo = TaskInfoManager.getInstance().getTaskInfo(mContext, mTaskId);
        // A task info that fails the check is reported through IllegalCallManager with the event
        // key and its text, and null is returned.
        if (!TaskInfoManager.getInstance().checkTaskInfo(taskInfo)) {
            Map<String, String> map = new HashMap<>();
            map.put("eventKey", mEventKey);
            map.put("taskInfo", taskInfo.toString());
            IllegalCallManager.uploadIllegalErrorEvent(mContext, "invalid TaskInfo", map);
            return null;
        }
        return taskInfo;
    }

    protected abstract String getType();

    protected abstract String getHint();

    /**
     * Subclasses with a request address override this; the rest send the fixed default_url marker.
     */
    protected String getEventUrl(){
        return DEFAULT_URL;
    };

    protected abstract String getNetwork(int aid);

    protected abstract void handleEvent(IEvent event);

    /**
     * 保存完成事件
     *
     * @param event
     */
    protected void saveEvent(IEvent event) {
        // Only Event instances are stored; other IEvent types are ignored. A failed save is
        // retried once, and the retry's result is not checked.
        if(event instanceof Event){
            Logger.d("DfgaSDK save event begin----------" + event);
            if (!DBManager.getInstance().saveEvent(mContext, (Event) event)) {
                Logger.e("DfgaSDK save event error!----------" + event);
                DBManager.getInstance().saveEvent(mContext, (Event) event);
            }else{
                Logger.d("DfgaSDK save event success----------" + event);
            }
        }
    }

    protected void deleteEvent(Event event) {
        // The delete is issued once with its result ignored, again with its result logged, and a
        // third time if the second reported failure.
        DBManager.getInstance().deleteEvent(mContext,event);
        boolean isSuccess = DBManager.getInstance().deleteEvent(mContext,event);
        Logger.d("delete result: " + isSuccess);
        if (!isSuccess) {
            DBManager.getInstance().deleteEvent(mContext,event);
        }
    }

    @Override
    public int compareTo(BaseEvent<T> baseEvent) {
        int hi = getPriority();
        int lo = baseEvent.getPriority();
        Logger.d(REQUEST_TAG, "compareTo() this: " + this + ", other: " + baseEvent);
        // Lower priority values order first, and equal priorities order by sequence: priorities 1
        // and 2 give -1, and two priority-2 events with sequences 5 and 7 give -2. Both sequences
        // must be set, since mSequence is unboxed here.
        return (hi == lo) ? mSequence - baseEvent.mSequence : hi - lo;
    }

    public int getPriority() {
        return mPriority;
    }

    public BaseEvent setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public int getEventSourceType() {
        return mEventSourceType;
    }

    public BaseEvent setmEventSourceType(int mEventSourceType) {
        this.mEventSourceType = mEventSourceType;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public BaseEvent setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public void finish(final String tag) {
        // Does nothing until setRequestQueue has given this event a queue.
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    public void setRequestQueue(GenerateEventQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    public final int getSequence() {
        // Fails fast if the queue has not yet numbered this event.
        if (mSequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return mSequence;
    }

    public final void setSequence(int sequence) {
        mSequence = sequence;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public String toString() {
        return "BaseEvent{" +
                ", mTaskId=" + mTaskId +
                ", mEventKey='" + mEventKey + '\'' +
                ", mSequence=" + mSequence +
                ", mRequestQueue=" + mRequestQueue +
                ", mCanceled=" + mCanceled +
                ", mPriority=" + mPriority +
                '}';
    }


}
