/*
 * Hashes a string's UTF-8 bytes with SHA-1 and writes each byte as two lowercase hex digits,
 * giving 40 characters on success.
 */
package com.wellevia.dfga.sdk.utils;

import java.security.MessageDigest;

public class SHA1Utils {
    /**
     * 小写十六进制SHA-1，失败时返回空串
     */
    public static String SHA1(String content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null content also ends up here, as an empty string.
            return "";
        }
    }
}
