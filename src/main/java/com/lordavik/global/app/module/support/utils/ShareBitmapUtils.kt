/*
 * Prepares bitmaps for sharing and saving: it crops images into squares, shrinks them until each
 * platform's byte limit is met, writes JPEG copies to the external cache and inserts JPEGs into
 * MediaStore. The three share helpers follow the same flow: show the loading indicator, shrink on
 * an IO coroutine, then switch to the main dispatcher to hide the indicator and pass the result to
 * the callback. makeLocalImg is the file writer the QQ path relies on. The remaining helpers load
 * remote images or turn drawables into bitmaps, either falling back to the app logo or overlaying
 * a centered icon.
 */
package com.lordavik.global.app.module.support.utils

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.graphics.drawable.toBitmap
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.listener.ImageLoadListener
import com.lordavik.global.app.R
import com.lordavik.global.app.module.share.ShareChannel
import com.lordavik.global.app.module.share.ShareQQ
import com.sina.weibo.sdk.api.ImageObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareBitmapUtils {
    companion object {
        private const val DEFAULT_LOCAL_IMG_PATH = "/allnow/share/cache/img/"
        /**
         * These limits are compared with the size in bytes of the encoded image data, and a result
         * passes only when it is strictly below its limit.
         */
        private const val wechatMaxSize = 496000
        private const val sanaWBMaxSize = 496000
        private const val qqzoneBMaxSize = 656984

        /**
         * Returns null only for a null source. Otherwise it returns a new length-by-length bitmap,
         * and length must be positive for createBitmap to succeed.
         */
        fun compress(srcBitmap: Bitmap?, length: Int): Bitmap? {
            if (srcBitmap == null) return null
            //计算缩放比例
            val srcWidth = srcBitmap.width
            val srcHeight = srcBitmap.height
            val toFloat = length.toFloat()
            // Despite its name, this picks the larger ratio, so the image covers the whole square
            // and the overflow is cropped. For example, with length 100 and a 200x100 source, the
            // ratios are 0.5 and 1.0, so the scale is 1.0, left = (100 - 200) / 2 = -50 and top =
            // 0, which cuts 50 px from each side.
            val min = (toFloat * 1F / srcWidth).coerceAtLeast(toFloat * 1F / srcHeight)
            val left = (toFloat - srcWidth * min) / 2F
            val top = (toFloat - srcHeight * min) / 2F
            //创建画布
            val dstBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(dstBitmap)
            //创建画笔
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            //创建矩阵
            val matrix = Matrix().apply {
                postScale(min, min)
                // The translation is applied after the scale, so left and top are offsets in
                // destination pixels.
                postTranslate(left, top)
            }
            //画
            canvas.setMatrix(matrix)
            canvas.drawBitmap(srcBitmap, 0F, 0F, paint)
            return dstBitmap
        }

        @JvmStatic
        fun compressBitmapToSinaWB(
            shareBitmap: Bitmap, compressFinish: (ImageObject) -> Unit
        ) {
            val sinaweibo = ImageObject().also {
                it.setImageObject(shareBitmap)
            }
            // If the original bitmap already passes checkArgs and is under the limit, the callback
            // runs at once on the calling thread and no loading indicator is shown.
            if (!sinaweibo.checkArgs() || sinaweibo.imageData.size >= sanaWBMaxSize) {
                var scale = 1f
                val matrix = Matrix()
                var bitmap = shareBitmap
                LoadingHelper.show()
                GlobalScope.launch(Dispatchers.IO) {
                    do {
                        // The scale drops by 0.05 on each pass and is clamped at 0.1f, so the
                        // exact equality test in the loop condition is eventually met and the loop
                        // ends.
                        scale = (scale - 0.05f).coerceAtLeast(0.1f)
                        matrix.postScale(scale, scale)
                        bitmap = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                        )
                        // Reusing the same ImageObject means the callback gets whatever data the
                        // last pass produced, even if that data still exceeds the limit.
                        sinaweibo.setImageObject(bitmap)
                    } while (scale != 0.1f && (!sinaweibo.checkArgs() || sinaweibo.imageData.size >= sanaWBMaxSize))
                    GlobalScope.launch(Dispatchers.Main) {
                        LoadingHelper.cancel()
                        compressFinish(sinaweibo)
                        // The last scaled bitmap is recycled only after the callback returns.
                        bitmap.recycle()
                    }
                }
            } else {
                compressFinish(sinaweibo)
            }
        }

        @JvmStatic
        fun compressBitmapToWeChat(
            shareBitmap: Bitmap, compressFinish: (WXImageObject) -> Unit
        ) {
            // This follows the same path as the Weibo helper, except that a new WXImageObject is
            // built on each pass instead of resetting the image on one object.
            var wechat = WXImageObject(shareBitmap)
            if (!wechat.checkArgs() || wechat.imageData.size >= wechatMaxSize) {
                var scale = 1f
                val matrix = Matrix()
                var bitmap = shareBitmap
                LoadingHelper.show()
                GlobalScope.launch(Dispatchers.IO) {
                    do {
                        scale = (scale - 0.05f).coerceAtLeast(0.1f)
                        matrix.postScale(scale, scale)
                        bitmap = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                        )
                        wechat = WXImageObject(bitmap)
                    } while (scale != 0.1f && (!wechat.checkArgs() || wechat.imageData.size >= wechatMaxSize))
                    GlobalScope.launch(Dispatchers.Main) {
                        LoadingHelper.cancel()
                        compressFinish(wechat)
                        bitmap.recycle()
                    }
                }
            } else {
                compressFinish(wechat)
            }
        }

        @JvmStatic
        fun compressBitmapToQQ(
            shareBitmap: Bitmap,
            laborType: ShareChannel,
            compressFinish: (String) -> Unit
        ) {
            // Unlike the WeChat and Weibo helpers, this method has no synchronous fast path: the
            // indicator is shown and the work always goes through the coroutine.
            LoadingHelper.show()
            GlobalScope.launch(Dispatchers.IO) {
                var imagePath: String
                var quality = 100
                while (true) {
                    // For ShareQQ, the image is written once at quality 100 with no size check.
                    if (laborType is ShareQQ) {
                        imagePath = makeLocalImg(shareBitmap, quality, null)
                        break
                    } else {
                        val baos = ByteArrayOutputStream()
                        shareBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                        // For other channels, JPEG quality steps down by 10 from 100. Encoding
                        // stops once the data is under qqzoneBMaxSize or quality falls below 30,
                        // so the sequence is at most 100, 90, and so on down to 20, which is
                        // accepted unconditionally.
                        if (baos.toByteArray().size < qqzoneBMaxSize || quality < 30) {
                            //生成图片路径
                            imagePath = makeLocalImg(shareBitmap, quality, null)
                            break
                        } else {
                            quality -= 10
                        }
                    }
                }
                GlobalScope.launch(Dispatchers.Main) {
                    LoadingHelper.cancel()
                    compressFinish(imagePath)
                }
            }
        }

        /**
         * Writes a JPEG into the app's external cache and returns its absolute path. On any
         * exception it returns an empty string, so callers should check for that. A null imgName
         * gets a random UUID name, while a repeated name overwrites the existing file.
         */
        fun makeLocalImg(bitmap: Bitmap, quality: Int, imgName: String?): String {
            val dirPath =
                ApplicationManager.getContext().externalCacheDir?.path + DEFAULT_LOCAL_IMG_PATH
            // The result of mkdirs is ignored, so a missing directory shows up as an exception
            // from the stream and produces the empty-string result.
            File(dirPath).mkdirs()
            val fileName = imgName ?: UUID.randomUUID().toString()
            return try {
                val imagePath = dirPath + fileName + ".jpg"
                val file = File(imagePath)
                val fOut = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut)
                fOut.flush()
                fOut.close()
                file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * Loading is asynchronous, and the outcome is delivered only through the given listener.
         */
        fun getDrawableFromUrl(imgUrl: String, listener: ImageLoadListener) {
            ImageLoader.with(ApplicationManager.getContext()).url(imgUrl)
                .imageLoadListener(listener)
                .load()
        }


        /**
         * Returns false only when an exception is thrown. Reaching the end of the try block
         * returns true, even if no row or stream was obtained.
         */
        fun saveImageToLocal(fileName: String, bitmap: Bitmap): Boolean {
            return try {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                // From Q on, the file is placed by relative path under DCIM; before that, DATA is
                // set to a file path in the public Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
                } else {
                    val imagePath =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    values.put(MediaStore.Images.Media.DATA, File(imagePath, fileName).path)
                }
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG")
                val context = ApplicationManager.getContext()
                val uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
                if (uri != null) {
                    context.contentResolver.openOutputStream(uri).apply {
                        if (this != null) {
                            // The saved image always uses JPEG quality 90, regardless of the
                            // quality used for sharing.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, this)
                            this.flush()
                            this.close()
                        }
                    }
                }
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun getBitmapFromDrawable(drawable: Drawable?): Bitmap {
            // A drawable without a positive intrinsic size cannot be rendered by toBitmap at its
            // default dimensions, so the app logo is used instead.
            return if (drawable == null || drawable.intrinsicHeight <= 0 || drawable.intrinsicWidth <= 0) {
                ResUtils.getBitmap(R.mipmap.now_app_logo)
            } else {
                drawable.toBitmap()
            }
        }


        fun drawable2BitmapWithIcon(drawable: Drawable?, iconDrawable: Drawable): Bitmap? {
            if (drawable == null) {
                return null
            }
            // These bounds keep the output between 200 and 1000 px on each side.
            val minWidth = 200
            val maxWidth = 1000
            val minHeight = 200
            val maxHeight = 1000
            // Each dimension is clamped on its own. For example, a 1500x120 drawable yields a
            // 1000x200 bitmap, and the drawable is stretched to fill it.
            val width = max(min(drawable.intrinsicWidth, maxWidth), minWidth)
            val height = max(min(drawable.intrinsicHeight, maxHeight), minHeight)
            return try {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)

                // Center the icon on the canvas and draw it last
                iconDrawable.setBounds(
                    (canvas.width - iconDrawable.intrinsicWidth) / 2, (canvas.height - iconDrawable.intrinsicHeight) / 2,
                    (canvas.width + iconDrawable.intrinsicWidth) / 2, (canvas.height + iconDrawable.intrinsicHeight) / 2
                )
                iconDrawable.level = 1
                iconDrawable.draw(canvas)
                bitmap
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                null
            }
        }
    }
}
