/*
 * Configuration object for the SDK, assembled by a fluent Builder whose setters each store one
 * value and return the builder for chaining. build, or the deprecated builder, copies every
 * Builder field into a new DfgaConfig through the private constructor. Later setter calls
 * therefore do not change configs already built. The Builder defaults accessType to MAIN_LAND,
 * debugMode to false and dbSize to 20 MiB; every other field stays zero or null unless set. No
 * setter checks its input.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.util.Arrays;

public class DfgaConfig implements IProguard {
    /**
     * The fields are public and not final, so any code holding a built config can change them
     * after build.
     */
    public int taskId;
    public int appId;
    public int channelId;
    public String taskVersion;
    public AccessType accessType;
    public String oaId;
    public String adId;
    public String afId;
    public int oneAppId;
    public String platform;
    public int mediaId;
    public int dbSize;
    public boolean debugMode;
    public String clientLogDomain;
    public String[] logxDomain;
    public String logDomain;
    public String companyDomain;
    public String projectName;
    public TrackEventMode trackEventMode;
    public String appDownloadChannel;
    public String cid;
    public String eid;
    /**
     * miitSDKListener is the only field that toString leaves out.
     */
    public MiitSDKListener miitSDKListener;


    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null value prints as 'null'. logxDomain
        // goes through Arrays.toString, which prints the element values, or null for a null array.
        return "DfgaConfig{" +
                "taskId=" + taskId +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", taskVersion='" + taskVersion + '\'' +
                ", accessType=" + accessType +
                ", oaId='" + oaId + '\'' +
                ", adId='" + adId + '\'' +
                ", afId='" + afId + '\'' +
                ", oneAppId=" + oneAppId +
                ", platform='" + platform + '\'' +
                ", mediaId=" + mediaId +
                ", dbSize=" + dbSize +
                ", debugMode=" + debugMode +
                ", clientLogDomain='" + clientLogDomain + '\'' +
                ", logxDomain=" + Arrays.toString(logxDomain) +
                ", logDomain='" + logDomain + '\'' +
                ", companyDomain='" + companyDomain + '\'' +
                ", projectName='" + projectName + '\'' +
                ", trackEventMode='" + trackEventMode + '\'' +
                ", appDownloadChannel='" + appDownloadChannel + '\'' +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                '}';
    }

    /**
     * Private, so a config can only be created through Builder. Each field is a plain assignment,
     * which means the logxDomain array and the listener are shared by reference with the Builder.
     */
    private DfgaConfig(DfgaConfig.Builder builder) {
        this.taskId = builder.taskId;
        this.appId = builder.appId;
        this.channelId = builder.channelId;
        this.taskVersion = builder.taskVersion;
        this.accessType = builder.accessType;
        this.oaId = builder.oaId;
        this.adId = builder.adId;
        this.afId = builder.afId;
        this.oneAppId = builder.oneAppId;
        this.platform = builder.platform;
        this.mediaId = builder.mediaId;
        this.debugMode = builder.debugMode;
        this.dbSize = builder.dbSize;
        this.clientLogDomain = builder.clientLogDomain;
        this.projectName = builder.projectName;
        this.trackEventMode = builder.trackEventMode;
        this.appDownloadChannel = builder.appDownloadChannel;
        this.logxDomain = builder.logxDomain;
        this.logDomain = builder.logDomain;
        this.companyDomain = builder.companyDomain;
        this.cid = builder.cid;
        this.eid = builder.eid;
        this.miitSDKListener = builder.miitSDKListener;

    }

    /**
     * A Builder can be reused: each setter overwrites any earlier value, and calling one twice
     * keeps the last value.
     */
    public static class Builder implements IProguard {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        /**
         * Used when setAccessType is never called. Passing null to setAccessType replaces this
         * default with null.
         */
        private AccessType accessType = AccessType.MAIN_LAND;
        private String oaId;
        private String adId;
        private String afId;
        private int oneAppId;
        /**
         * platform and mediaId are public on the Builder, so they can also be set by direct
         * assignment instead of through their setters.
         */
        public String platform;
        public int mediaId;
        private boolean debugMode = false;
        /**
         * 20 * 1024 * 1024 = 20971520 bytes, which is 20 MiB. The only way to change it is
         * setDbSize with debug mode already on.
         */
        private int dbSize = 20 * 1024 * 1024;
        private String clientLogDomain;
        private String[] logxDomain;
        private String logDomain;
        private String companyDomain;
        private String projectName;
        private String cid;
        private String eid;
        private TrackEventMode trackEventMode;
        private String appDownloadChannel;
        private MiitSDKListener miitSDKListener;

        public Builder() {
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setOaId(String oaId) {
            this.oaId = oaId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        public Builder setOneAppId(int oneAppId) {
            this.oneAppId = oneAppId;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Turning debug mode off later does not undo a dbSize that was already set.
         */
        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setDbSize(int dbSize) {
            // Order matters here. new Builder().setDbSize(1024).setDebugMode(true) keeps 20971520,
            // while setDebugMode(true).setDbSize(1024) gives 1024.
            if (this.debugMode) {
                this.dbSize = dbSize;
            }
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder setTrackEventMode(TrackEventMode trackEventMode) {
            this.trackEventMode = trackEventMode;
            return this;
        }

        public Builder setAppDownloadChannel(String channel) {
            this.appDownloadChannel = channel;
            return this;
        }

        /**
         * The array is stored as given, so changing its elements after build also changes what the
         * built config holds.
         */
        public Builder setLogxDomain(String[] logxDomain) {
            this.logxDomain = logxDomain;
            return this;
        }

        public Builder setLogDomain(String logDomain) {
            this.logDomain = logDomain;
            return this;
        }

        public Builder setCompanyDomain(String companyDomain) {
            this.companyDomain = companyDomain;
            return this;
        }

        public Builder setMiitSDKListener(MiitSDKListener miitSDKListener) {
            this.miitSDKListener = miitSDKListener;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        /**
         * Gives the same result as build. Both create a new DfgaConfig on each call, so one
         * Builder can produce several configs.
         */
        @Deprecated
        public DfgaConfig builder() {
            return new DfgaConfig(this);
        }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }

    }

}
