/*
 * Album channel that always counts as installed. It saves the shared bitmap under a timestamped
 * name, then reports success or an error message through the callback, depending on the save
 * result.
 */
package com.lordavik.global.app.module.share

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.ShareBitmapUtils
import java.text.SimpleDateFormat
import java.util.Date

class ShareDownLoad : ShareChannel {
    //图片保存文件名固定部分
    val shareFileName = "ALLNOW"

    override fun init() {
    }

    override fun isInstall(): Boolean {
        return true
    }

    override val name: String
        get() = getString(R.string.now_share_download)
    override val channelType: ChannelType
        get() = ChannelType.album
    override val resId: Int
        get() = R.drawable.now_common_share_download_icon

    /**
     * Empty, so share() sends no click analytics for saves.
     */
    override fun shareAnalyzeName(): String {
        return ""
    }

    override fun onShare(shareAction: ShareAction) {
        // Appends a timestamp down to the second: a save at 14:05:09 ends in 140509. Two saves
        // within the same second get the same name.
        val fileName = shareFileName + SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val result = ShareBitmapUtils.saveImageToLocal(
            fileName,
            shareAction.shareMedia.bitmap!!
        )
        if (result) {
            shareAction.shareCallbackListener.onSuccess(ResUtils.getString(R.string.now_share_download_success),
                channelType)
        } else {
            shareAction.shareCallbackListener.onError(ResUtils.getString(R.string.now_share_download_error))
        }
    }
}
