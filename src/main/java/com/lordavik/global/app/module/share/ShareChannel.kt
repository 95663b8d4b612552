/*
 * Contract for a share target, together with the common share flow. share() first logs a click,
 * then stops with onNotInstall if the target is missing. Otherwise it calls init() and then
 * onShare().
 */
package com.lordavik.global.app.module.share

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.brimemex.dls.marble.common.analysis.ANLS

interface ShareChannel {
    val channelType: ChannelType
    val resId: Int
    val name: String
    fun init()
    fun shareAnalyzeName(): String
    fun onShare(shareAction: ShareAction)
    fun isInstall(): Boolean
    fun getString(id: Int): String {
        return ApplicationManager.getContext().getString(id)
    }

    /**
     * Builds the link query suffix. For example, it gives platform=copy, with &userid=… appended
     * only for a fully authenticated user.
     */
    fun mySuffix(): String {
        return "platform=${channelType.name}" + if (UserManager.isAuthedFully()) {
            "&userid=${UserManager.userinfo.value?.userId.toString()}"
        } else {
            ""
        }
    }

    fun share(shareAction: ShareAction) {
        // A blank analytics name skips logging, except for SharePoster.
        if (shareAnalyzeName().trim().isNotEmpty() || this is SharePoster) {
            ANLS.forceClickClick(
                shareAction.fromPage,
                "share",
                shareAnalyzeName(),
                shareAction.pageInfo as HashMap<String, Any>
            )
        }
        if (!isInstall()) {
            shareAction.shareCallbackListener.onNotInstall()
            return
        }
        // init always runs just before onShare, once per share.
        init()
        onShare(shareAction)
    }
}
