/*
 * Runs one pick-media job for a MediaBean, optionally reading the video's size and setting its
 * compressed path, then optionally uploading it. task starts a main-thread coroutine that calls
 * start, runs takeTask on IO and reports the outcome through complete. compress must run before
 * upload, because upload sends the file at compressPath. The upload stores the server's video URL
 * and a derived thumbnail URL back on the bean. Any exception from either step becomes a failed
 * completion.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.task

import android.content.Intent
import android.media.MediaMetadataRetriever

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean
import com.lordavik.global.app.module.imagepicker.media.bean.PickMedia
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.common.net.upload.FileRequestBody
import com.brimemex.dls.marble.common.net.upload.MyMultipartBody
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.dls.marble.moudle.imagepicker.media.callback.TaskCallBack

import java.io.File
import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * ClassName: MediaTask
 * PackageName: com.brimemex.dls.marble.moudle.imagepicker.media.task
 */
class MediaTask {

    /**
     * Replaced by each upload; stays null until the first upload begins.
     */
    var call: Call? = null

    fun task(
        carolineScope: CoroutineScope,
        pickMedia: PickMedia,
        mediaBean: MediaBean,
        callback: TaskCallBack
    ) {
        // Runs on the main dispatcher so start and complete reach the callback on the main thread,
        // with the blocking work moved to IO inside takeTask.
        carolineScope.launch(Dispatchers.Main) {
            callback.start()
            var error = ""
            var success = true
            val intent = Intent()
            try {
                takeTask(carolineScope, pickMedia, mediaBean, callback)
                // Only reached when takeTask returns normally, so on failure the intent passed to
                // complete carries no extra.
                intent.putExtra("MediaBean", mediaBean as Serializable)
            } catch (e: Exception) {
                e.printStackTrace()
                // If the exception has no message, this yields the text "null".
                error = e.message.toString()
                success = false
            }
            callback.complete(success, intent, error)
        }
    }

    suspend fun takeTask(
        coroutineScope: CoroutineScope,
        pickMedia: PickMedia,
        mediaBean: MediaBean,
        callback: TaskCallBack
    ) {
        // Suspends until both steps finish; any exception thrown on IO rethrows here and reaches
        // the catch in task.
        withContext(coroutineScope.coroutineContext + Dispatchers.IO) {
            if (pickMedia.isCompress) {
                compress(mediaBean, callback)
            }
            if (pickMedia.isUpload) {
                upload(mediaBean, callback)
            }
        }
    }

    /**
     * 读取视频宽高，码率未超过上限时直接使用原文件
     *
     * @param bean     媒体实体
     * @param callback 回调
     */
    fun compress(bean: MediaBean, callback: TaskCallBack) {
        // Makes sure a file exists at compressPath, creating missing parent directories first.
        val newFile = File(bean.compressPath)
        if (!newFile.exists()) {
            newFile.parentFile?.mkdirs()
            newFile.createNewFile()
        }
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(bean.path)
        // parseInt throws NumberFormatException when a metadata key is absent, which fails the
        // whole task.
        val width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
        val height =
            Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
        val rotation =
            Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
        // Stores display orientation: a 1920x1080 stream rotated 90 is saved as width 1080, height
        // 1920.
        if ((rotation == 90 || rotation == 270)) {
            bean.height = width
            bean.width = height
        } else {
            bean.width = width
            bean.height = height
        }
        val bitRate =
            Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE))

        retriever.release()

        //暂时不压缩
        // The original file is used at any bitrate.
        bean.compressPath = bean.path
    }

    /**
     * 视频上传
     *
     * @param bean     媒体实体
     * @param callback 回调
     */
    fun upload(bean: MediaBean, callback: TaskCallBack) {
        val builder = MyMultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        LogUtils.i("@@@", "压缩后大小-->>" + File(bean.compressPath).length())
        val fileBody = FileRequestBody(
            File(bean.compressPath).asRequestBody(),
            object : FileRequestBody.LoadingListener {
                override fun onProgress(currentLength: Long, totalLength: Long) {
                    // Converts bytes sent into a whole percent, e.g. 512 of 2048 gives 25.
                    callback.uploadProgress(((currentLength.toFloat() / totalLength) * 100).toInt())
                }
            })
        builder.addFormDataPart(
            "userfile",
            "posting_" + System.currentTimeMillis() + ".mp4",
            fileBody
        )
        val requestBody = builder.build()
        val request = Request.Builder()
            .url(BaseUrlManager.getInstance().getCommunityVideoUploadUrl())
            .post(requestBody).build()
        val okHttpClient = OkHttpClientManager.getInstance().uploadOkHttpClient
        // 创建每个上传触发的call
        call = okHttpClient.newCall(request)
        // Blocking execute is acceptable here because upload runs on the IO dispatcher.
        val executeResponse = call!!.execute()
        // 获取返回内容
        var bodyStr = executeResponse.body!!.string()
        // Expects a JSON reply whose data object holds videoUrl.
        val jsonObject = JSON.parseObject(bodyStr).getJSONObject("data")
        val remotePath = jsonObject.getString("videoUrl")
        bean.remotePath = remotePath
        // Builds the thumbnail URL by replacing every ".mp4" in it, so ".../a.mp4" becomes
        // ".../a.jpg".
        bean.thumb = remotePath.replace(".mp4", ".jpg")
    }

}
