/*
 * Turns a share into a poster by opening a second SharePanel of type DOWNLOAD for the same action.
 */
package com.lordavik.global.app.module.share

import com.lordavik.global.app.R

class SharePoster : ShareChannel {

    override fun isInstall(): Boolean {
        return true
    }

    override val channelType: ChannelType get() {
        return ChannelType.poster
    }

    override val name: String get() {
        return getString(R.string.now_share_poster)
    }

    override val resId: Int get() {
        return R.drawable.now_common_share_poster_icon
    }

    override fun init() {

    }

    override fun onShare(shareAction: ShareAction) {
        // This changes the shared ShareMedia itself, so the DOWNLOAD panel and any later user of
        // this action see IMAGE.
        shareAction.shareMedia.type = MediaType.IMAGE
        SharePanel(ShareType.DOWNLOAD, shareAction).show()
    }

    override fun shareAnalyzeName(): String {
        return "poster"
    }

}
