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

    override fun getChannelType(): ChannelType {
        return ChannelType.report
    }

    override fun getName(): String {
        return getString(R.string.now_share_report)
    }

    override fun getResId(): Int {
        return R.drawable.now_common_share_report_icon
    }

    override fun init() {

    }

    /**
     * No content is sent and the share callback is never called; only a toast is shown.
     */
    override fun onShare(shareAction: ShareAction) {
        NowToastUtils.show(R.string.now_share_report_toast)
    }

    /**
     * Empty name, unlike the other channels.
     */
    override fun shareAnalyzeName(): String {
        return ""
    }
}
