/*
 * Posts JPEG bytes as the multipart form field userfile to the community picture upload URL, then
 * returns the string at data.imageUrl in the JSON reply.
 */
package com.brimemex.dls.marble.common.util

import com.alibaba.fastjson.JSON
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.manager.BaseUrlManager
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@Throws(IOException::class)
fun uploadJEPGPic(toUpload: ByteArray): String {
    val mpbuilder = MultipartBody.Builder()
    mpbuilder.setType(MultipartBody.FORM)
    // The file name gets the current time in milliseconds, so repeated uploads send different
    // names.
    mpbuilder.addFormDataPart("userfile", "posting_" + System.currentTimeMillis() + ".jpg",
        toUpload.toRequestBody("image/jpeg".toMediaTypeOrNull(), 0,
            toUpload.size)
    )
    val request: Request.Builder = Request.Builder()
    val serverUrl: String = BaseUrlManager.getInstance().communityPicUploadUrl

    // execute() blocks the calling thread until the reply arrives, and a reply with no body fails
    // at the !! check.
    return OkHttpClientManager.getInstance().okHttpClient.newCall(
            request.url(serverUrl).post(mpbuilder.build()).build()).execute().body!!.string()
            .run {
                JSON.parseObject(this).getJSONObject("data").getString("imageUrl")
            }
}
