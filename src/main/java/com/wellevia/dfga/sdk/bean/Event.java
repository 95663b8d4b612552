/*
 * Represents one user-behaviour event. It is stored as an ORMLite row in the event table and
 * serialized by Gson with short JSON keys. Callers fill one instance through setters that return
 * this, then save or serialize it. Several fields start as Constant.DefaultValue.NULL, type and
 * sourceType start as "1", and ORMLite fills in the id on insert. Priority is kept as text and
 * read back as an int from 1 to 3. makeKeyByEvent picks the URL or the event key as the lookup
 * key, depending on type.
 */
package com.wellevia.dfga.sdk.bean;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.gson.Exclude;
import com.wellevia.dfga.sdk.utils.Constant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * Implementing IEvent exposes the timestamp, type, key and makeKeyByEvent result to code that
 * works through the interface; the class is final, so it cannot be subclassed.
 */
@DatabaseTable(tableName = "event")
public final class Event implements IEvent {
    /**
     * Column-name constants let queries name columns without string literals. PRIORITY through EID
     * point at the generic ref0 to ref4 columns, so the stored column name differs from the Java
     * field name.
     */
    public static final String ID = "id";
    public static final String PRIORITY = "ref0";
    public static final String EVENT_URL = "ref1";
    public static final String SOURCE_TYPE = "ref2";
    public static final String CID = "ref3";
    public static final String EID = "ref4";
    @DatabaseField(generatedId = true, columnName = ID)
    @Exclude
    private int id;

    /**
     * Each payload field pairs a column name with a short JSON key; for example, appId is column
     * appId but JSON key aid. Changing a key changes the wire format, and changing columnName
     * changes the table schema.
     */
    @DatabaseField(columnName = "appId")
    @Expose
    @SerializedName("aid")
    private String appId;

    /**
     * battery, location, versionCode, oneAppId, writeEvent, platform and mediaId start as
     * Constant.DefaultValue.NULL rather than Java null, so an unset value still reaches the column
     * and JSON as that constant.
     */
    @DatabaseField(columnName = "battery")
    @Expose
    @SerializedName("batt") //电池信息
    private String battery = Constant.DefaultValue.NULL;

    @DatabaseField(columnName = "channel")
    @Expose
    @SerializedName("chn") //渠道
    private String channel;

    @DatabaseField(columnName = "hint")
    @Expose
    @SerializedName("hint") //暗示
    private String hint;

    @DatabaseField(columnName = "eventKey")
    @Expose
    @SerializedName("k") //用户行为key
    private String eventKey;

    @DatabaseField(columnName = "location")
    @Expose
    @SerializedName("loc") //地理位置
    private String location = Constant.DefaultValue.NULL;

    @DatabaseField(columnName = "netw")
    @Expose
    @SerializedName("netw")
    private String netw;

    @DatabaseField(columnName = "sessionId")
    @Expose
    @SerializedName("snid") //sessionId
    private String sessionId;

    @DatabaseField(columnName = "taskId")
    @Expose
    @SerializedName("tid") //taskId
    private String taskId;

    @DatabaseField(columnName = "taskVersion")
    @Expose
    @SerializedName("tvn") //taskVersion
    private String taskVersion;

    @DatabaseField(columnName = "timestamp")
    @Expose
    @SerializedName("ts")
    private String timestamp;

    @DatabaseField(columnName = "token")
    @Expose
    @SerializedName("to") //token
    private String token;

    /**
     * Defaults to "1". makeKeyByEvent switches on this value directly, so setting it to null makes
     * that switch throw NullPointerException.
     */
    @DatabaseField(columnName = "type")
    @Expose
    @SerializedName("typ") //类型
    private String type = "1";

    @DatabaseField(columnName = "versionCode")
    @Expose
    @SerializedName("vc") //版本
    private String versionCode = Constant.DefaultValue.NULL;

    @DatabaseField(columnName = "oneappid")
    @Expose
    @SerializedName("oaid")
    private String oneAppId = Constant.DefaultValue.NULL;

    @DatabaseField(columnName = "writeEvent")
    @Expose
    @SerializedName("we")
    private String writeEvent = Constant.DefaultValue.NULL;

    @DatabaseField(columnName = "platform")
    @Expose
    @SerializedName("plat")
    private String platform = Constant.DefaultValue.NULL;

    @DatabaseField(columnName = "mediaId")
    @Expose
    @SerializedName("med")
    private String mediaId = Constant.DefaultValue.NULL;

    @DatabaseField(columnName = "ext")
    private String ext;

    @DatabaseField(columnName = "ref5")
    private String reservedField5;

    @DatabaseField(columnName = "ref6")
    private String reservedField6;

    @DatabaseField(columnName = "ref7")
    private String reservedField7;

    @DatabaseField(columnName = "ref8")
    private String reservedField8;

    @DatabaseField(columnName = "ref9")
    private String reservedField9;

    @Exclude
    @DatabaseField(columnName = PRIORITY)
    private String priority;

    @Exclude
    @DatabaseField(columnName = EVENT_URL)
    private String eventUrl;

    /**
     * getSourceType also returns "1" when null or an empty string has been set.
     */
    @Exclude
    @DatabaseField(columnName = SOURCE_TYPE)
    private String sourceType = String.valueOf(1);

    @DatabaseField(columnName = CID)
    @Expose
    @SerializedName("cid")
    private String cid;

    @DatabaseField(columnName = EID)
    @Expose
    @SerializedName("eid")
    private String eid;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads back from the table.
     */
    public Event() {
    }

    public int getId() {
        return id;
    }

    /**
     * Every setter in this class returns this, so values chain, e.g. new
     * Event().setAppId(a).setEventKey(k).setPriority(1).
     */
    public Event setId(int id) {
        this.id = id;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public Event setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getBattery() {
        return battery;
    }

    public Event setBattery(String battery) {
        this.battery = battery;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public Event setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public Event setHint(String hint) {
        this.hint = hint;
        return this;
    }

    @Override
    public String getEventKey() {
        return eventKey;
    }

    public Event setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Event setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getNetw() {
        return netw;
    }

    public Event setNetw(String netw) {
        this.netw = netw;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Event setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getTaskId() {
        return taskId;
    }

    public Event setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTaskVersion() {
        return taskVersion;
    }

    public Event setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
        return this;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public Event setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Event setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }

    public Event setType(String type) {
        this.type = type;
        return this;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Event setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getOneAppId() {
        return oneAppId;
    }

    public Event setOneAppId(String oneAppId) {
        this.oneAppId = oneAppId;
        return this;
    }

    public String getWriteEvent() {
        return writeEvent;
    }

    public Event setWriteEvent(String writeEvent) {
        this.writeEvent = writeEvent;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public Event setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Event setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    /**
     * Maps the stored text to 1, 2 or 3: "1" gives 1 and "3" gives 3; null, empty, "2" or any
     * other text such as "7" gives 2.
     */
    public int getPriority() {
        if (TextUtils.isEmpty(priority)) {
            return 2;
        }
        switch (priority) {
            case "1":
                return 1;
            case "3":
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Stores the int as text without range checks. For example, setPriority(0) stores "0", which
     * getPriority then reads back as 2.
     */
    public Event setPriority(int priority) {
        this.priority = String.valueOf(priority);
        return this;
    }

    /**
     * For type "2" the event URL is the key; for every other type it is eventKey. Either may be
     * null if unset, and type itself must be non-null because switching on a null String throws.
     */
    @Override
    public String makeKeyByEvent() {
        switch (getType()) {
            case "2":
                //类型2以事件地址作为key
                return getEventUrl();
            default:
                break;
        }
        return getEventKey();
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public Event setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        return this;
    }

    /**
     * Falls back to "1", the field default, when the stored value is null or empty.
     */
    public String getSourceType() {
        return TextUtils.isEmpty(sourceType) ? String.valueOf(1) : sourceType;
    }

    public Event setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public Event setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public Event setEid(String eid) {
        this.eid = eid;
        return this;
    }

    /**
     * Lists every field except eventUrl and ref5 to ref9.
     */
    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", battery='" + battery + '\'' +
                ", channel='" + channel + '\'' +
                ", hint='" + hint + '\'' +
                ", eventKey='" + eventKey + '\'' +
                ", location='" + location + '\'' +
                ", netw='" + netw + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", taskVersion='" + taskVersion + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", oneAppId='" + oneAppId + '\'' +
                ", writeEvent='" + writeEvent + '\'' +
                ", platform='" + platform + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", priority='" + priority + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * Compares every field, including the generated id and the reserved columns. Two events with
     * the same content but different row ids are therefore unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Event)) {
            return false;
        }
        Event event = (Event) o;
        return id == event.id &&
                Objects.equals(appId, event.appId) &&
                Objects.equals(battery, event.battery) &&
                Objects.equals(channel, event.channel) &&
                Objects.equals(hint, event.hint) &&
                Objects.equals(eventKey, event.eventKey) &&
                Objects.equals(location, event.location) &&
                Objects.equals(netw, event.netw) &&
                Objects.equals(sessionId, event.sessionId) &&
                Objects.equals(taskId, event.taskId) &&
                Objects.equals(taskVersion, event.taskVersion) &&
                Objects.equals(timestamp, event.timestamp) &&
                Objects.equals(token, event.token) &&
                Objects.equals(type, event.type) &&
                Objects.equals(versionCode, event.versionCode) &&
                Objects.equals(oneAppId, event.oneAppId) &&
                Objects.equals(writeEvent, event.writeEvent) &&
                Objects.equals(platform, event.platform) &&
                Objects.equals(mediaId, event.mediaId) &&
                Objects.equals(priority, event.priority) &&
                Objects.equals(eventUrl, event.eventUrl) &&
                Objects.equals(sourceType, event.sourceType) &&
                Objects.equals(cid, event.cid) &&
                Objects.equals(eid, event.eid) &&
                Objects.equals(reservedField5, event.reservedField5) &&
                Objects.equals(reservedField6, event.reservedField6) &&
                Objects.equals(reservedField7, event.reservedField7) &&
                Objects.equals(reservedField8, event.reservedField8) &&
                Objects.equals(reservedField9, event.reservedField9) &&
                Objects.equals(ext, event.ext);
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps the two consistent for
     * hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, appId, battery, channel, hint, eventKey, location, netw, sessionId, taskId, taskVersion, timestamp,
                token, type, versionCode, oneAppId, writeEvent, platform, mediaId, priority, eventUrl, sourceType,
                cid, eid, reservedField5, reservedField6, reservedField7, reservedField8, reservedField9, ext);
    }
}
