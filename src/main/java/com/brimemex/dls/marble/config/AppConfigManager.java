/*
 * Holds the app's per-environment network settings as a lazily created singleton. The constructor
 * parses netConfig.json from assets into a map keyed by environment name. It then takes the
 * manifest meta-data NET_TYPE as the default, or release if that entry is absent, and lets a saved
 * preference override it. getNetConfig looks up the active entry on first use.
 * setAppConfigBySwitchKey changes the environment, saves it, looks the entry up again and discards
 * the RepositoryManager instance. The is*Env checks compare the current environment name with the
 * four constants.
 */
package com.brimemex.dls.marble.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.StringDef;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.dls.marble.common.integration.RepositoryManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class AppConfigManager {

    /**
     * Maps an environment name such as "release" to its config. The map is assigned only in the
     * constructor.
     */
    private final HashMap<String, NetAppConfig> netConfigs;
    /**
     * Cached active entry. It is null until the first getNetConfig or switch, and stays null if
     * netType has no key in the map.
     */
    private NetAppConfig netConfig;
    private static final String NET_CONFIG_FILE = "netConfig.json";
    public static final String CONFIG_FILE = "CONFIG_FILE";
    public static final String CONFIG_APPCONFIG_TYPE_KEY = "CONFIG_APPCONFIG_TYPE_KEY";
    public static final String NET_DEBUG = "debug";
    public static final String NET_TEST = "test";
    public static final String NET_PREVIEW = "preview";
    public static final String NET_RELEASE = "release";

    /**
     * volatile is needed for the double-checked locking in getIntance, so other threads never see
     * a partly constructed instance.
     */
    private volatile static AppConfigManager intance = null;

    /**
     * Current environment name. It is set in the constructor and changed only by
     * setAppConfigBySwitchKey.
     */
    private String netType;

    /**
     * Restricts annotated String values to the four constants at lint time. With SOURCE retention
     * it has no effect at runtime.
     */
    @StringDef(value = {NET_DEBUG, NET_TEST, NET_PREVIEW, NET_RELEASE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetConfigType {
    }

    private AppConfigManager() {
        //netConfig.json 是应用运行所必须的配置项
        netConfigs = JSONObject.parseObject(ResUtils.getFromAssets(NET_CONFIG_FILE), new TypeReference<HashMap<String, NetAppConfig>>() {
        });

        //读取当前配置类型
        String configType = AppConfigManager.NET_RELEASE;
        // If the app's own package lookup fails, the default stays release.
        try {
            Context context = ApplicationManager.getContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            configType = bundle.getString("NET_TYPE", AppConfigManager.NET_RELEASE); //test,release
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A stored choice wins over the manifest value. If the manifest says "test" and the
        // preference holds "preview", netType becomes "preview".
        netType = PreferenceUtils.getStringPreference(CONFIG_FILE, CONFIG_APPCONFIG_TYPE_KEY, configType);
    }

    public static AppConfigManager getIntance() {
        if (intance == null) {
            synchronized (AppConfigManager.class) {
                if (intance == null) {
                    intance = new AppConfigManager();
                }
            }
        }
        return intance;
    }

    /**
     * If netType is not a key in the map, this returns null and repeats the lookup on every call.
     */
    public NetAppConfig getNetConfig() {
        if (netConfig == null) {
            setUpAppConfig();
        }
        return netConfig;
    }

    /**
     * Returns a new map of clones, so callers can change the copies without touching the shared
     * map. An entry whose clone throws, including one with a null value, is left out.
     */
    public HashMap<String, NetAppConfig> getAllNetConfigs() {
        if (netConfigs == null) {
            return null;
        }
        HashMap<String, NetAppConfig> out = new HashMap<>();
        for (Map.Entry<String, NetAppConfig> entry : netConfigs.entrySet()) {
            try {
                out.put(entry.getKey(), entry.getValue().clone());
            } catch (Exception e) {
                // skip configs that can't be cloned
            }
        }
        return out;
    }

    private synchronized void setUpAppConfig() {
        netConfig = netConfigs.get(netType);
    }

    /**
     * 切换环境
     */
    public synchronized boolean setAppConfigBySwitchKey(String switchKey) {
        AppConfigTypeEnum acte = AppConfigTypeEnum.findAppConfigBySwitchKey(switchKey);
        if (acte == null) {
            return false;
        }
        String netKey = acte.getNetConfigKey();
        if (netType.equals(netKey)) {
            return true;
        }
        netType = netKey;
        PreferenceUtils.saveStringPreference(CONFIG_FILE, CONFIG_APPCONFIG_TYPE_KEY, netKey);
        setUpAppConfig();
        RepositoryManager.removeInstance();
        return true;
    }

    public boolean isOnlineEnv() {
        return AppConfigManager.NET_RELEASE.equals(netType);
    }

    public boolean isDebugEnv() {
        return AppConfigManager.NET_DEBUG.equals(netType);
    }

    public boolean isTestEnv() {
        return AppConfigManager.NET_TEST.equals(netType);
    }

    public boolean isPreviewEnv() {
        return AppConfigManager.NET_PREVIEW.equals(netType);
    }

    public String getNetType() {
        return netType;
    }

    /**
     * 所有配置类型枚举
     *
     * @see NetConfigType 常量
     */
    private enum AppConfigTypeEnum {
        /**
         * Each constant uses the same string as switch key and config key, so a switch key is
         * simply an environment name.
         */
        DEBUG(AppConfigManager.NET_DEBUG, AppConfigManager.NET_DEBUG),//内网
        TEST(AppConfigManager.NET_TEST, AppConfigManager.NET_TEST),//外网测试网
        PREVIEW(AppConfigManager.NET_PREVIEW, AppConfigManager.NET_PREVIEW),//外网预发
        RELEASE(AppConfigManager.NET_RELEASE, AppConfigManager.NET_RELEASE);



        private String switchKey;//切换配置的key
        private String netConfigKey; //配置文件对应的key

        AppConfigTypeEnum(String switchKey, @NetConfigType String netConfigKey) {
            this.switchKey = switchKey;
            this.netConfigKey = netConfigKey;
        }

        public String getSwitchKey() {
            return switchKey;
        }

        public String getNetConfigKey() {
            return netConfigKey;
        }

        /**
         * Linear search over the four constants. A null or unmatched switchItem returns null,
         * because equals(null) is false.
         */
        public static AppConfigTypeEnum findAppConfigBySwitchKey(String switchItem) {
            AppConfigTypeEnum[] values = AppConfigTypeEnum.values();
            for (AppConfigTypeEnum acte : values) {
                if (acte.getSwitchKey().equals(switchItem)) {
                    return acte;
                }
            }
            return null;
        }
    }
}
