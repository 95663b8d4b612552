/*
 * Holds the SDK's client log host and its two monitor hosts as static state, and builds the upload
 * and config endpoint URLs from them. setHost must run first: until then every host is empty, and
 * the getters return bare paths such as "/rc". Up to two monitor hosts can be configured, with
 * helpers to pick one at random or to move to the other one after a failure.
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.net.app.NetType;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Arrays;
import java.util.Random;

public class DownloadParams {

    private static String HTTP = "http://";
    private static String HTTPS = "https://";
    private static String clientLogHost = "";
    private static String monitorLogHost1 = "";
    private static String monitorLogHost2 = "";

    public static String getLogxUrl(String index) {
        return index + "/rcwarn";
    }

    public static String getDfgaErrorUrl(String index) {
        return index + "/sdklog";
    }

    /**
     * Returns host1 when no second host is set. Otherwise it returns either host with probability
     * one half.
     */
    public static String getRandomLogxHost() {

        Random random = new Random();
        String result = monitorLogHost1;

        if (!TextUtils.isEmpty(monitorLogHost2)) {
            result = random.nextInt(2) == 0 ? monitorLogHost1 : monitorLogHost2;
        }

        return result;
    }

    /**
     * Returns host2 only when host2 is set and currentHost equals host1. Any other currentHost,
     * including host2, gives host1, so feeding each result back in alternates between the two.
     */
    public static String getNextLogxHost(String currentHost) {

        String result = monitorLogHost1;

        if (!TextUtils.isEmpty(monitorLogHost2)) {
            if (!TextUtils.equals(monitorLogHost1, currentHost)) {
                result = monitorLogHost1;
            } else {
                result = monitorLogHost2;
            }
        }

        return result;
    }

    public static String getMonitorLogHost1() {
        return monitorLogHost1;
    }

    public static String getMonitorLogHost2() {
        return monitorLogHost2;
    }

    /**
     * Applies the settings in order. companyDomain first derives all three hosts with the
     * clientlog., log1. and log2. prefixes. A non-empty clientLogDomain then overrides the client
     * host. A logxDomain of length 2 replaces both monitor hosts, while length 1 replaces host1
     * and clears host2. Any other length leaves the monitor hosts unchanged.
     */
    public static synchronized void setHost(DfgaConfig config) {
        Logger.e(
                "client.domain: %s\n" +
                        "logx.domain: %s\n" +
                        "log.domain: %s\n" +
                        "company.domain:%s",
                config.clientLogDomain,
                Arrays.toString(config.logxDomain),
                config.logDomain,
                config.companyDomain);
        if (!TextUtils.isEmpty(config.companyDomain)) {
            clientLogHost = "https://clientlog." + config.companyDomain;
            monitorLogHost1 = "https://log1." + config.companyDomain;
            monitorLogHost2 = "https://log2." + config.companyDomain;
        }
        if (!TextUtils.isEmpty(config.clientLogDomain)) {
            clientLogHost = formatDomain(config.clientLogDomain);
        }

        if (config.logxDomain != null && config.logxDomain.length > 0) {
            if (config.logxDomain.length == 2) {
                monitorLogHost1 = formatDomain(config.logxDomain[0]);
                monitorLogHost2 = formatDomain(config.logxDomain[1]);
            } else if (config.logxDomain.length == 1) {
                monitorLogHost1 = formatDomain(config.logxDomain[0]);
                monitorLogHost2 = "";
            }
        }

        Logger.e(
                "client.host: %s\n" +
                        "log1.host: %s\n" +
                        "log2.host: %s",
                clientLogHost,
                monitorLogHost1,
                monitorLogHost2
        );
    }

    /**
     * 判断合法性
     *
     * @param url 域名
     * @return true域名合法,否则false
     */
    public static boolean isValidUrl(String url) {
        return url.startsWith(HTTP) || url.startsWith(HTTPS);
    }

    /**
     * 处理域名格式
     *
     * @param domain 域名
     * @return 域名格式
     */
    private static String formatDomain(String domain) {
        if (domain.startsWith("http://") || domain.startsWith("https://")) {
            return domain;
        } else {
            return "https://" + domain;
        }
    }

    /**
     * 用户自定义事件日志和系统自动上报信息-上传
     *
     * @return url
     */
    public static String getUploadEventUrl() {
        return clientLogHost + "/rc";
    }

    /**
     * 下载log config配置
     *
     * @return url
     */
    public static String getClientLogConfigUrl() {
        return clientLogHost + "/getconfig";
    }


    /**
     * 下载sdk monitor config配置
     *
     * @return url
     */
    public static String getMonitorLogConfigUrl() {
        return monitorLogHost1 + "/getconfig";
    }

    /**
     * 初始化getConfig信息 和 数据上传Upload的地址（数据点）
     *
     * @param type type
     * @return url
     */
    public static String getAppUrl(NetType type) {
        // Any type other than INIT or UPLOAD returns the bare client host.
        StringBuffer url = new StringBuffer(clientLogHost);
        switch (type) {
            case INIT:
                url.append("/upload/getConfig");
                break;
            case UPLOAD:
                url.append("/upload/save");
                break;
        }
        return url.toString();
    }

}
