/*
 * Root heuristic: test-keys in the build tags or any listed su path makes checkIsRoot return true
 * at the first hit.
 */
package com.wellevia.dfga.sdk.utils.easyprotector;

import android.os.Build;

import java.io.File;

public class EasyProtectorLib {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    /**
     * 存在su文件或系统为test-keys签名时视为已root
     */
    public static boolean checkIsRoot() {
        // Build.TAGS may be null, so it is checked before calling contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
