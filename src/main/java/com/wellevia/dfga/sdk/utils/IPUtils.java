/*
 * Validates address and port strings.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.regex.Pattern;

public class IPUtils {
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * Loose check: any run of hex digits, colons and dots that contains a colon passes.
     */
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:]*:[0-9a-fA-F:.]*");

    public static boolean isIP(String ip) {
        return ip != null && (IPV4.matcher(ip).matches() || IPV6.matcher(ip).matches());
    }

    public static boolean isPort(String port) {
        try {
            int p = Integer.parseInt(port);
            // Port 0 counts as valid; null or non-numeric text fails to parse and returns false.
            return p >= 0 && p <= 65535;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
