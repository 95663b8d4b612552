/*
 * Hashes a string's UTF-8 bytes with MD5 and writes each byte as two lowercase hex digits.
 */
package com.wellevia.dfga.sdk.utils;

import java.security.MessageDigest;

public class Md5Utils {
    /**
     * 小写十六进制md5，失败时返回空串
     */
    public static String md5(String content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))) {
                // %02x keeps the leading zero, so byte 0x0a becomes 0a and a successful result is
                // always 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null content also ends up here, as an empty string.
            return "";
        }
    }
}
