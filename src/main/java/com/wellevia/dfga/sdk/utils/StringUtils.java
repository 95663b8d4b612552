/*
 * Mixed string and network helpers: null-like checks, stack trace text, caller lookup and DNS
 * data. The host-based helpers share getHost, which runs the URL through NetWorkUtils.prefixUrl
 * before parsing. Every lookup catches its exceptions and returns an empty string instead of
 * failing. getDNSLocal needs ContextUtils.init to have run first.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * 空串、null及"null"均视为空
     */
    public static boolean isNULL(String str) {
        // trim runs only after isEmpty has ruled out null, so " NULL " counts as empty while a
        // string of only spaces does not.
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 调用本方法的那个方法的调用者
     */
    public static String getCallerMethodName() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // A stack of three or fewer frames yields an empty string instead of an index error.
        return stack.length > 3 ? stack[3].getMethodName() : "";
    }

    /**
     * 当前网络的DNS服务器，以逗号分隔
     */
    public static String getDNSLocal() {
        StringBuilder sb = new StringBuilder();
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextUtils.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any failure, such as a missing context or no active network, is logged and returns
            // whatever was gathered, usually an empty string.
            for (InetAddress address : cm.getLinkProperties(cm.getActiveNetwork()).getDnsServers()) {
                sb.append(sb.length() > 0 ? "," : "").append(address.getHostAddress());
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return sb.toString();
    }

    /**
     * hoa: 域名，ipl: 域名解析出的ip列表
     */
    public static Map<String, String> getHoaAndIpl(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("hoa", getHost(url));
        map.put("ipl", getIpList(url));
        return map;
    }

    public static String getIpList(String url) {
        StringBuilder sb = new StringBuilder();
        String host = getHost(url);
        try {
            if (!host.isEmpty()) {
                // getAllByName may perform a blocking DNS lookup; a failed lookup is logged and
                // leaves the list empty.
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    sb.append(sb.length() > 0 ? "," : "").append(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return sb.toString();
    }

    private static String getHost(String url) {
        // A null or empty URL, or one with no parseable host, becomes an empty string, which
        // getIpList checks before resolving.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(NetWorkUtils.prefixUrl(url.trim())).getHost();
        return host == null ? "" : host;
    }
}
