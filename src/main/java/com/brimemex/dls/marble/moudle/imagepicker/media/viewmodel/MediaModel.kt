/*
 * Reads every video in the device's external media store, newest first by date added, and turns
 * each row into a MediaBean. The bean gets its id, path, duration, MIME type, size, width and
 * height, plus a path under the app's external cache directory built from the id. If the query
 * returns no cursor or no rows, the result is an empty list.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.viewmodel

import android.provider.MediaStore

import androidx.lifecycle.ViewModel

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean

import java.io.File

class MediaModel : ViewModel() {
    /**
     * The query fetches only these columns, so each column looked up below must be in this list,
     * or getColumnIndexOrThrow throws.
     */
    private val mediaColumns = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.SIZE
    )

    fun getAllMediaVideo(): List<MediaBean> {
        //所有视频
        val cursor = ApplicationManager.getContext().contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            mediaColumns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC"
        )
        val mediaList = arrayListOf<MediaBean>()
        // moveToFirst is false on an empty result, so the loop is skipped and the empty list is
        // returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                var mediaBean = MediaBean()

                mediaBean.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                mediaBean.path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                mediaBean.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
                mediaBean.mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                mediaBean.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                mediaBean.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
                mediaBean.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
                // For id 42 this gives <externalCacheDir>/uploadVideo/42; only the path string is
                // built, and no file is created.
                mediaBean.compressPath = File(
                    ApplicationManager.getContext().externalCacheDir, "uploadVideo/" + mediaBean.id,
                ).absolutePath

                mediaList.add(mediaBean)

            } while (cursor.moveToNext())
        }
        cursor?.close()
        return mediaList
    }
}
