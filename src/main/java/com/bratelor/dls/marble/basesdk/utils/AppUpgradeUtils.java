/*
 * Compares two dot-separated numeric version strings part by part and reports whether the first is
 * strictly newer.
 */
package com.bratelor.dls.marble.basesdk.utils;

public class AppUpgradeUtils {
    /***
     * 判断两个版本号的大小
     * @param version1  "2.2.1"
     * @param version2 "3.0.9";
     * @return 版本1大于版本2返回true 反之false
     */
    public static boolean isValidVersion(String version1, String version2) {
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");
        // The shorter version is padded with -1 parts, so both split to the same length and a
        // missing part ranks below any real one. For example, 1.0.0 against 1.0 compares 0 with -1
        // and returns true.
        if (vals1.length > vals2.length) {
            int i = vals1.length - vals2.length;
            StringBuilder builder = new StringBuilder(version2);
            for (int j = 0; j < i; j++) {
                builder.append(".").append("-1");
            }
            version2 = builder.toString();
        } else if (vals1.length < vals2.length) {
            int i = vals2.length - vals1.length;
            StringBuilder builder = new StringBuilder(version1);
            for (int j = 0; j < i; j++) {
                builder.append(".").append("-1");
            }
            version1 = builder.toString();
        }

        vals1 = version1.split("\\.");
        vals2 = version2.split("\\.");
        int a = 0, b = 0;
        // A part that is not an integer ends the comparison through the caught exception with
        // false, unless an earlier part already decided the result.
        try {
            // The first unequal part decides: 2.2.1 against 3.0.9 stops at 2 < 3 and returns
            // false. Equal versions fall through to false.
            for (int j = 0; j < vals1.length; j++) {
                a = Integer.parseInt(vals1[j]);
                b = Integer.parseInt(vals2[j]);
                if (a > b) {
                    return true;
                } else if (a < b) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
