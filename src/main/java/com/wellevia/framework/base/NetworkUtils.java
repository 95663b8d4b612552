/*
 * Classifies the current connection from the active NetworkInfo. getActiveNetwork returns null
 * both when nothing is active and when the active network is not connected, so callers treat those
 * two cases alike.
 */
package com.wellevia.framework.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * NONE, WIFI, 2G, 3G, 4G, 5G, 其他连接为UNKNOWN
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // Ethernet, Bluetooth and any other type that is neither mobile nor Wi-Fi reports
            // UNKNOWN.
            return "UNKNOWN";
        }
        // Mobile subtypes are grouped by generation: the listed ones as 2G, LTE and IWLAN as 4G,
        // and NR as 5G. Every other subtype, including unknown ones, falls to the default; HSPA,
        // for example, reports 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }
}
