/*
 * A report entry that always shows as installed. When it is chosen, it only shows a toast: it
 * sends nothing and never calls the share callback.
 */
package com.lordavik.global.app.module.share

import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils

/**
 *  now report
 */
class ShareReport : ShareChannel {

    override fun isInstall(): Boolean {
        return true
    }

    override val channelType: ChannelType get() {
        return ChannelType.report
    }

    override val name: String get() {
        return getString(R.string.now_share_report)
    }

    override val resId: Int get() {
        return R.drawable.now_common_share_report_icon
    }

    override fun init() {

    }

    override fun onShare(shareAction: ShareAction) {
        NowToastUtils.show(R.string.now_share_report_toast)
    }

    /**
     * Unlike the other channels shown, it returns an empty name here.
     */
    override fun shareAnalyzeName(): String {
        return ""
    }
}
