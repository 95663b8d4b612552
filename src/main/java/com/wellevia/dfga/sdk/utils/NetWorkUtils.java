/*
 * Network helpers: a check for an active network through ConnectivityManager, an http scheme
 * prefix for URLs, and telnet, which parses the first "host:port" entry, passes it to the
 * NetTelnet singleton and gathers the listener's output into a JSON-like string.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.netcheck.module.NetTelnet;
import com.wellevia.dfga.sdk.netcheck.module.listener.NetTelnetListener;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // A null context or no active network gives false; otherwise the active network's
            // availability decides.
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String prefixUrl(String url){
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return "http://" + url;
    }

    public static String telnet(final String hosts){
        if (TextUtils.isEmpty(hosts)) {
            Logger.e("domain is null!!!");
            return "{}";
        }
        final StringBuffer stringBuffer = new StringBuffer();
        String hostsNew = hosts;
        if(hosts.contains(",")){
            hostsNew = hosts.split(",")[0];
        }
        String port = "";
        String ip = "";
        if(hostsNew.contains(":")){
            port = hostsNew.substring(hostsNew.lastIndexOf(":") + 1);
            ip = hostsNew.replaceAll("\\s+", "").replace(":" + port, "").replace("[", "").replace("]", "");
        }
        Logger.d("ip = " + ip + ", port = " + port);
        if(IPUtils.isIP(ip) && IPUtils.isPort(port)){
            NetTelnet netTelnet = NetTelnet.getInstance();
            InetAddress address = null;
            try {
                address = InetAddress.getByName(ip);
                // If the address resolves, the buffer opens a "gtel" string that
                // onNetTelnetFinished closes; if not, only "{" is written and address stays null.
                stringBuffer.append("{\"gtel\":\"");
            } catch (UnknownHostException e) {
                Logger.e(e.getMessage());
                stringBuffer.append("{");
            }
            netTelnet.execTelnet(address, port, new NetTelnetListener() {

                @Override
                public void onNetTelnetFinished(String result) {
                    stringBuffer.append(result).append("\"}");
                    Logger.e(result);
                }

                @Override
                public void onNetTelnetUpdated(String update) {
                    Logger.e(update);
                    stringBuffer.append(update);
                }

            });
        }else{
            stringBuffer.append("{}");
        }
        Logger.d("telnet check: " + stringBuffer.toString());
        // The returned string holds only the text the listener appended before execTelnet
        // returned.
        return stringBuffer.toString();
    }
}
