/*
 * Draws a QR code into a bitmap with ZXing, turning each cell of the encoded matrix into one black
 * or white pixel.
 */
package com.lordavik.global.app.module.support.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtils {
    /**
     * Black-on-white QR code of content at the given size, with a one-module margin; null when
     * the content cannot be encoded.
     */
    fun getCommonQRCodeBitmap(content: String, width: Int, height: Int): Bitmap? {
        val matrix = try {
            QRCodeWriter().encode(
                content, BarcodeFormat.QR_CODE, width, height,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            )
        } catch (e: WriterException) {
            return null
        }
        // The fill is row-major: index i is column i % width and row i / width, so with width 200,
        // index 450 is column 50, row 2.
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
