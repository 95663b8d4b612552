/*
 * Gzip-compresses a string's bytes, reports only the compressed length, or inflates a string
 * holding gzip data back into raw bytes. The three static methods keep no state, build and close
 * their own streams on each call, and print failures and turn them into null or 0 instead of
 * throwing.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.gzip.ByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 压缩
     *
     * @param content 文本
     * @return bytes
     */
    public static byte[] compressForGzip(String content) {
        // Null or empty input skips compression and gives a zero-length array, unlike the null
        // returned when an IOException is caught.
        if (TextUtils.isEmpty(content)) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 使用默认缓冲区大小创建新的输出流
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            // 写字节到此输出流
            gzip.write(content.getBytes());
            gzip.flush();
            // Closing the gzip stream finishes it and writes the trailer into baos, so it must
            // come before toByteArray or the copied bytes would be an incomplete gzip stream.
            gzip.close();
            byte[] b = baos.toByteArray();
            baos.flush();
            baos.close();
            return b;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same steps as compressForGzip but returns only the compressed size; empty input
     * and any caught IOException both give 0.
     */
    public static int getCompressForGzip(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 使用默认缓冲区大小创建新的输出流
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            // 写字节到此输出流
            gzip.write(content.getBytes());
            gzip.flush();
            gzip.close();
            byte[] b = baos.toByteArray();
            baos.flush();
            baos.close();
            return b.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 减压
     *
     * @param compressedStr 压缩后的text
     * @return byte[]
     */
    public static byte[] decompressForGzip(String compressedStr) {
        if (TextUtils.isEmpty(compressedStr)) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        GZIPInputStream gzipins = null;
        ByteArrayInputStream bis = null;
        byte[] buffer = null;
        try {
            baos = new ByteArrayOutputStream();
            // The gzip stream is read from the string's ISO-8859-1 bytes (one byte per char);
            // input without a gzip header raises IOException and yields null.
            bis = new ByteArrayInputStream(compressedStr.getBytes("ISO-8859-1"));
            gzipins = new GZIPInputStream(bis);

            buffer = new byte[256];
            int offset = -1;
            // read returns -1 at end of stream, which ends the loop; each pass copies only the
            // offset bytes actually read, at most 256.
            while ((offset = gzipins.read(buffer, 0, 256)) > 0)
                baos.write(buffer, 0, offset);
            gzipins.close();
            bis.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }
}
