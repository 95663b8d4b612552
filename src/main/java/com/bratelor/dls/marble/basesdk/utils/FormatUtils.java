/*
 * Divides by 1024 until the value is under 1024 or the unit is TB, then prints up to two decimals,
 * e.g. 1536 gives 1.5KB; negative sizes stay in B.
 */
package com.bratelor.dls.marble.basesdk.utils;

import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * 字节数转为可读大小，如 0B、512B、1.5KB、2.25MB
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + units[unit];
    }
}
