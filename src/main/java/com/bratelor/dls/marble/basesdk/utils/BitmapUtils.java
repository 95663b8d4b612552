/*
 * Encodes a bitmap as PNG in memory; the quality value 100 is ignored by PNG, which is lossless.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 以 PNG 编码为字节数组，bitmap 为 null 时返回 null
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
