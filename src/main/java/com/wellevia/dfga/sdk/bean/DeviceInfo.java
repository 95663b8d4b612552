/*
 * Device profile that is both an ORMLite row of the deviceinfo table and a Gson payload. Every
 * field is a persisted column, and several carry short JSON names via @SerializedName. The
 * generated id is marked @Exclude, so a Gson instance built with ExcludeExclusionStrategy leaves
 * it out of uploads while the database still keys on it. Setters return this so a profile can be
 * built in one chained expression. The overrides of inherited setters narrow their return type to
 * DeviceInfo so that such chains keep access to this class's setters.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.gson.Exclude;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备完整信息，随事件上传并保存在deviceinfo表中
 */
@DatabaseTable(tableName = "deviceinfo")
public class DeviceInfo extends SimpleDeviceInfo {
    /**
     * Generated by the database on insert and keeps its default 0 on new objects; update locates
     * the row to overwrite by this value.
     */
    @DatabaseField(generatedId = true)
    @Exclude
    private int id;
    @DatabaseField
    private String adId;
    @DatabaseField
    private String admonitor;
    @DatabaseField
    private String imei;
    @DatabaseField
    private String afid;
    @DatabaseField
    private String androidId;
    @DatabaseField
    private String bssid;
    @DatabaseField
    private String country;
    @DatabaseField
    private String deviceId;
    @SerializedName("dmd")
    @DatabaseField
    private String deviceModel;
    @DatabaseField
    private String deviceName;
    @SerializedName("dss")
    @DatabaseField
    private String deviceSys;
    @DatabaseField
    private String deviceTime;
    @SerializedName("dtp")
    @DatabaseField
    private String deviceType;
    @DatabaseField
    private String disk;
    @DatabaseField
    private String idfa;
    @SerializedName("lag")
    @DatabaseField
    private String language;
    @DatabaseField
    private String mac;
    @DatabaseField
    private String mainBoard;
    @DatabaseField
    private String memory;
    @DatabaseField
    private String newDeviceId;
    @SerializedName("pn")
    @DatabaseField
    private String packageName;
    @DatabaseField
    private String phoneNumber;
    @DatabaseField
    private String resolution;
    @DatabaseField
    private String simOperatorCode;
    @DatabaseField
    private String ssid;
    /**
     * Renamed keys such as udid, pn and lag must match whatever reads the uploaded JSON; renaming
     * the Java field alone changes only the column.
     */
    @SerializedName("udid")
    @DatabaseField
    private String uniqueDeviceId;
    @DatabaseField
    private String vendorId;
    /**
     * 是否root，"1"为已root
     */
    @DatabaseField
    private String jb = "0";
    @DatabaseField
    private String cpuInfo;
    @DatabaseField
    private String gpuInfo;
    @DatabaseField
    private String emulatorIndex;

    /**
     * Fields without a getter here can be read only through JSON or the database.
     */
    public int getId() { return id; }
    /**
     * setId is how a detached object is pointed at an existing row before update; changing it on a
     * stored object redirects later updates to another row.
     */
    public DeviceInfo setId(int id) { this.id = id; return this; }
    public String getAdId() { return adId; }
    public DeviceInfo setAdId(String adId) { this.adId = adId; return this; }
    public String getAdmonitor() { return admonitor; }
    public DeviceInfo setAdmonitor(String admonitor) { this.admonitor = admonitor; return this; }
    public String getImei() { return imei; }
    public DeviceInfo setImei(String imei) { this.imei = imei; return this; }
    public DeviceInfo setAfid(String afid) { this.afid = afid; return this; }
    public String getAndroidId() { return androidId; }
    public DeviceInfo setAndroidId(String androidId) { this.androidId = androidId; return this; }
    public DeviceInfo setBssid(String bssid) { this.bssid = bssid; return this; }
    public DeviceInfo setCountry(String country) { this.country = country; return this; }
    public String getDeviceId() { return deviceId; }
    public DeviceInfo setDeviceId(String deviceId) { this.deviceId = deviceId; return this; }
    public String getDeviceModel() { return deviceModel; }
    public DeviceInfo setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; return this; }
    public DeviceInfo setDeviceName(String deviceName) { this.deviceName = deviceName; return this; }
    public String getDeviceSys() { return deviceSys; }
    public DeviceInfo setDeviceSys(String deviceSys) { this.deviceSys = deviceSys; return this; }
    public DeviceInfo setDeviceTime(String deviceTime) { this.deviceTime = deviceTime; return this; }
    public String getDeviceType() { return deviceType; }
    public DeviceInfo setDeviceType(String deviceType) { this.deviceType = deviceType; return this; }
    public DeviceInfo setDisk(String disk) { this.disk = disk; return this; }
    public String getIdfa() { return idfa; }
    public DeviceInfo setIdfa(String idfa) { this.idfa = idfa; return this; }
    public DeviceInfo setLanguage(String language) { this.language = language; return this; }
    public String getMac() { return mac; }
    public DeviceInfo setMac(String mac) { this.mac = mac; return this; }
    public DeviceInfo setMainBoard(String mainBoard) { this.mainBoard = mainBoard; return this; }
    public DeviceInfo setMemory(String memory) { this.memory = memory; return this; }
    public String getNewDeviceId() { return newDeviceId; }
    public DeviceInfo setNewDeviceId(String newDeviceId) { this.newDeviceId = newDeviceId; return this; }
    public DeviceInfo setPackageName(String packageName) { this.packageName = packageName; return this; }
    public DeviceInfo setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; return this; }
    public DeviceInfo setResolution(String resolution) { this.resolution = resolution; return this; }
    public DeviceInfo setSimOperatorCode(String simOperatorCode) { this.simOperatorCode = simOperatorCode; return this; }
    public DeviceInfo setSsid(String ssid) { this.ssid = ssid; return this; }
    public String getUniqueDeviceId() { return uniqueDeviceId; }
    public DeviceInfo setUniqueDeviceId(String uniqueDeviceId) { this.uniqueDeviceId = uniqueDeviceId; return this; }
    public DeviceInfo setVendorId(String vendorId) { this.vendorId = vendorId; return this; }
    /**
     * The rooted flag is a string that starts as "0", so it stays non-null unless null is passed
     * here.
     */
    public DeviceInfo setJb(String jb) { this.jb = jb; return this; }
    public DeviceInfo setCpuInfo(String cpuInfo) { this.cpuInfo = cpuInfo; return this; }
    public DeviceInfo setGpuInfo(String gpuInfo) { this.gpuInfo = gpuInfo; return this; }
    public DeviceInfo setEmulatorIndex(String emulatorIndex) { this.emulatorIndex = emulatorIndex; return this; }

    /**
     * Each override delegates to SimpleDeviceInfo and returns this as DeviceInfo, so new
     * DeviceInfo().setIp(ip).setImei(imei) compiles; the parent's wider return type would not
     * expose setImei.
     */
    @Override
    public DeviceInfo setSdkVersion(String sdkVersion) { super.setSdkVersion(sdkVersion); return this; }
    @Override
    public DeviceInfo setIp(String ip) { super.setIp(ip); return this; }
    @Override
    public DeviceInfo setNet(String net) { super.setNet(net); return this; }
    @Override
    public DeviceInfo setDeviceCarrier(String deviceCarrier) { super.setDeviceCarrier(deviceCarrier); return this; }
    @Override
    public DeviceInfo setOsType(String osType) { super.setOsType(osType); return this; }

    @Override
    public String toString() {
        // Prints only identifiers, the model and the parent's fields; the other columns never
        // reach log output through this method.
        return "DeviceInfo{id=" + id + ", deviceId='" + deviceId + "', newDeviceId='" + newDeviceId
                + "', uniqueDeviceId='" + uniqueDeviceId + "', deviceModel='" + deviceModel + "', "
                + super.toString() + '}';
    }
}
