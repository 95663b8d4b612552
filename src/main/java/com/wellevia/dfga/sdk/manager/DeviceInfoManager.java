/*
 * Builds and caches one DeviceInfo snapshot of device identifiers and hardware, network and locale
 * details, stores it in the database on a background thread, and turns it into the property map
 * attached to reported events. getDevice calls getDeviceInfo, which generates the snapshot on
 * first use and on every call refreshes identifiers that may change or were missing. The access
 * type from setAccessType decides whether identifiers are fetched in global mode. Generation reads
 * that type, so it should be set before the first getDeviceInfo call. Later refreshes mutate the
 * same instance that the background save reads.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.net.DfgaThreadFactory;
import com.wellevia.dfga.sdk.utils.AppEventKey;
import com.wellevia.dfga.sdk.utils.ContextUtils;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.easyprotector.EasyProtectorLib;
import com.wellevia.dfga.sdk.utils.easyprotector.MonitorIndexCache;
import com.wellevia.framework.base.NetworkUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceInfoManager {

    /**
     * Volatile because it is assigned on the calling thread and read by the save task on a pool
     * thread.
     */
    private volatile DeviceInfo mDeviceInfo;
    // 分发类型，相互独立
    private AccessType mAccessType = AccessType.MAIN_LAND;

    private DeviceInfoManager() {
    }

    public static DeviceInfoManager getInstance() {
        return DeviceInfoManagerHolder.INSTANCE;
    }

    /**
     * 设置分发类型
     */
    public void setAccessType(AccessType accessType) {
        this.mAccessType = accessType;
    }

    /**
     * 生成设备信息并添加进去DB
     */
    private void generateDeviceInfoAndSave(Context context, boolean globalStatus) {
        Logger.e("generateDeviceInfoAndSave(), mDeviceInfo = " + (mDeviceInfo == null ? "device info is empty." : mDeviceInfo.toString()));

        // 收集adId
        String adId = DeviceUtils.getAdId(context, globalStatus);
        // 收集afId
        String afId = DeviceUtils.getAfId(context, globalStatus);
        // Each setter returns the same DeviceInfo, so the chain builds one object, and the field
        // is assigned only after every collector call has returned. Single quotes in the SSID are
        // doubled, the SQL string-literal escape.
        mDeviceInfo = new DeviceInfo().setAdId(adId)
                .setAdmonitor(DeviceUtils.getDeviceId(context))
                .setImei(DeviceUtils.getImei(context))
                .setAfid(afId)
                .setAndroidId(DeviceUtils.getAndroidId(context))
                .setBssid(DeviceUtils.getBssid(context))
                .setCountry(DeviceUtils.getCountry(context))
                .setDeviceCarrier(DeviceUtils.getDeviceCarrier(context))
                .setDeviceId(DeviceUtils.getUniqueId(context))
                .setDeviceModel(DeviceUtils.getDeviceModel())
                .setDeviceName(DeviceUtils.getDeviceName())
                .setDeviceSys(DeviceUtils.getDeviceSys())
                .setDeviceTime(String.valueOf(DeviceUtils.getDeviceTime()))
                .setDeviceType(DeviceUtils.getDeviceType())
                .setDisk(DeviceUtils.getDisk())
                .setIdfa(DeviceUtils.getOaid(context))
                .setIp(DeviceUtils.getIp())
                .setLanguage(DeviceUtils.getLanguage(context))
                .setMac(DeviceUtils.getMac(context))
                .setMainBoard(DeviceUtils.getMainBoard())
                .setMemory(DeviceUtils.getSystemTotalMemory(context))
                .setNet(DeviceUtils.getNetWorkType(context))
                .setNewDeviceId(DeviceUtils.getDeviceUUID(context))
                .setOsType(DeviceUtils.getOSType())
                .setPackageName(context.getPackageName())
                .setPhoneNumber(DeviceUtils.getPhoneNum())
                .setResolution(DeviceUtils.getResolution(context))
                .setSdkVersion("1.3.0")
                .setSimOperatorCode(DeviceUtils.getSimOperatorCode(context))
                .setSsid(DeviceUtils.getSsid(context).replace("'", "''"))
                .setUniqueDeviceId(DeviceUtils.getUdid(context, adId, afId))
                .setVendorId(DeviceUtils.getVaid(context));
        // 检测root
        if (EasyProtectorLib.checkIsRoot()) {
            // The root flag is written only when the check reports root; otherwise it keeps the
            // DeviceInfo default.
            mDeviceInfo.setJb("1");
        }
        Logger.e("generateDeviceInfoAndSave() = , mDeviceInfo = " + (mDeviceInfo == null ? "device info is empty." : mDeviceInfo.toString()));
        // 在后台线程中更新DB中的设备数据，减少对业务主线程的影响
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The task reads the field when it runs, not when it was queued. It therefore
                // saves whatever snapshot is current then, including fields already refreshed by
                // getDeviceInfo.
                saveDevice(context, mDeviceInfo);
            }
        });
    }

    private void saveDevice(Context context, DeviceInfo deviceInfo) {
        // Keeps a single device row: it inserts when the table has none and otherwise overwrites
        // the first row by its id.
        DeviceInfo firstDevice = DBManager.getInstance().getFirstDevice(context);
        boolean saveResult;
        if (firstDevice == null) {
            saveResult = DBManager.getInstance().saveDevice(context, deviceInfo);
        } else {
            long id = firstDevice.getId();
            saveResult = DBManager.getInstance().updateDevice(context, deviceInfo, id);
        }
        Logger.e("save device info, result = " + saveResult + ", firstDevice = " + (firstDevice == null ? "device info is empty." : firstDevice.getId()));
    }

    /**
     * Created by the field initializer, so it exists before any generation; idle cached threads
     * are reused for later saves.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool(
            new DfgaThreadFactory("DfgaDevice-Thread"));

    /**
     * 获取设备信息
     */
    public DeviceInfo getDeviceInfo(Context context) {
        Logger.e("getDeviceInfo()1.3.0, mDeviceInfo = " + (mDeviceInfo == null ? "device info is empty." : mDeviceInfo.toString()));
        // Generation and its database save happen only while no snapshot exists. On later calls
        // the fields below are refreshed in memory only and are not written back here.
        if (mDeviceInfo == null) {
            // 生成设备信息，这是第一次读取的时候
            generateDeviceInfoAndSave(context, mAccessType != AccessType.MAIN_LAND);
        }

        // An empty admonitor or an invalid MAC is read again on each call until a usable value
        // comes back.
        if (mDeviceInfo != null && StringUtils.isNULL(mDeviceInfo.getAdmonitor())) {
            mDeviceInfo.setAdmonitor(DeviceUtils.getDeviceId(context));
        }
        // 更新mac地址,无效mac地址，再次尝试获取
        if (mDeviceInfo != null && DeviceUtils.isInvalidMac(mDeviceInfo.getMac())) {
            mDeviceInfo.setMac(DeviceUtils.getMac(context));
        }
        // MAIN_LAND refreshes the OAID and VAID; other types refresh the ad and af identifiers in
        // global mode.
        if (mAccessType == AccessType.MAIN_LAND) {
            mDeviceInfo.setIdfa(DeviceUtils.getOaid(context));
            mDeviceInfo.setVendorId(DeviceUtils.getVaid(context));
        } else {
            mDeviceInfo.setAdId(DeviceUtils.getAdId(context, true));
            mDeviceInfo.setAfid(DeviceUtils.getAfId(context, true));
        }
        // These local ids only feed the unique device id below. The stored ad id is then taken
        // from preferences, replacing any value set above.
        String adId = DeviceUtils.getAdId(context, mAccessType != AccessType.MAIN_LAND);
        String afId = DeviceUtils.getAfId(context, mAccessType != AccessType.MAIN_LAND);
        mDeviceInfo.setAdId(PreferencesTools.getAdId(context));
        mDeviceInfo.setIdfa(DeviceUtils.getOaid(context));
        mDeviceInfo.setDeviceId(DeviceUtils.getUniqueId(context));
        mDeviceInfo.setNewDeviceId(DeviceUtils.getDeviceUUID(context));
        mDeviceInfo.setUniqueDeviceId(DeviceUtils.getUdid(context, adId, afId));
        mDeviceInfo.setCpuInfo(PreferencesTools.getCpuInfo(context));
        mDeviceInfo.setGpuInfo(PreferencesTools.getGpuInfo(context));
        // The emulator index is stored as text, so an index of 3 becomes "3".
        mDeviceInfo.setEmulatorIndex((String.valueOf(MonitorIndexCache.getMonitorIndexValue(context))));
        // 重新获取imei
        mDeviceInfo.setImei(DeviceUtils.getImei(context));
        return mDeviceInfo;
    }

    /**
     * 获取设备属性
     */
    public HashMap<String, String> getDevice(Context context) {
        DeviceInfo deviceInfo = getDeviceInfo(context);
        // Missing device info is reported as an illegal call. Debug builds then throw, while other
        // builds return an empty map.
        if (deviceInfo == null) {
            IllegalCallManager.uploadIllegalErrorEvent(context, "getDevice device info must be not null");
            // debug模式下抛出异常
            if (Logger.isDebugMode()) {
                throw new RuntimeException("get device info error!!!");
            }
            return new HashMap<>();
        }
        return setDeviceInfo2Map(deviceInfo);
    }

    /**
     * 设置属性，上报用到的
     */
    private HashMap<String, String> setDeviceInfo2Map(DeviceInfo deviceInfo) {

        HashMap<String, String> hashMap = new HashMap<>();
        // Memory and network type are read live through ContextUtils rather than from the
        // snapshot, and $idfa and $idfv are always empty strings.
        hashMap.put("$os", PropertiesManager.ANDROID);
        hashMap.put("$os_version", deviceInfo.getDeviceSys());
        hashMap.put("$device_brand", deviceInfo.getDeviceType());
        hashMap.put(AppEventKey.EVENT_DEVICE_ID, deviceInfo.getDeviceId());
        hashMap.put("$device_memory", DeviceUtils.getAvailableMemory(ContextUtils.getContext()));
        hashMap.put("$device_model", deviceInfo.getDeviceModel());
        hashMap.put("$imei", deviceInfo.getImei());
        hashMap.put("$ad_id", deviceInfo.getAdId());
        hashMap.put("$oaid", deviceInfo.getIdfa());
        hashMap.put("$android_id", deviceInfo.getAndroidId());
        hashMap.put("$network_type", NetworkUtils.getNetType(ContextUtils.getContext()));
        hashMap.put("$idfa", "");
        hashMap.put("$idfv", "");
        return hashMap;
    }

    /**
     * The holder class gives lazy, JVM-guarded single creation of the manager.
     */
    private static class DeviceInfoManagerHolder {
        private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
    }
}
