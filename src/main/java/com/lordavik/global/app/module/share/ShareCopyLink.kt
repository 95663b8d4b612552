/*
 * Copy-link channel that always counts as installed. It copies the media URL, with the channel
 * suffix added, to the clipboard and then reports success with a fixed message through the
 * callback.
 */
package com.lordavik.global.app.module.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.addUrlSuffix

class ShareCopyLink : ShareChannel {
    override fun init() {

    }

    override fun isInstall(): Boolean {
        return true
    }

    override val name: String
        get() = getString(R.string.now_share_copylink)
    override val channelType: ChannelType
        get() = ChannelType.copy
    override val resId: Int
        get() = R.drawable.now_common_share_copylink_icon


    override fun onShare(shareAction: ShareAction) {
        val clipboard =
            ApplicationManager.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Appends the mySuffix query to the shared URL, for example platform=copy, plus the user
        // id when fully signed in.
        val res = shareAction.shareMedia.url.addUrlSuffix(mySuffix())
        // The null label leaves the clip unnamed; only the link text is copied.
        val clipData = ClipData.newPlainText(null, res)
        clipboard.setPrimaryClip(clipData)
        shareAction.shareCallbackListener.onSuccess(ResUtils.getString(R.string.now_share_copylink_done),
            channelType)
    }

    /**
     * A non-empty name, so share() logs copy clicks.
     */
    override fun shareAnalyzeName(): String {
        return "copyLink"
    }

}
