/*
 * Checks connectivity through ConnectivityManager in two steps: whether an active network is
 * connected, and whether that network also reports the internet capability. hasInternet runs the
 * connection check first and adds the capability check only from API 23.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetUtils {

    /**
     * 当前有已连接的网络
     */
    public static boolean netIsConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the case of no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络已连接且具备访问互联网的能力
     */
    public static boolean hasInternet(Context context) {
        if (!netIsConnected(context)) return false;
        // getActiveNetwork exists only from API 23, so on older systems a connected network counts
        // as enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
