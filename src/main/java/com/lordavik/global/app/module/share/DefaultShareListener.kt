/*
 * Default share callback that turns each outcome into a toast. ShareAction uses it when no
 * listener is given.
 */
package com.lordavik.global.app.module.share

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils

open class DefaultShareListener : SocialCallbackListener {
    override fun onNotInstall() {
        NowToastUtils.show(R.string.now_share_callback_not_install)
    }

    /**
     * Shows a toast only for a non-empty message, so a channel can pass an empty message to stay
     * silent.
     */
    override fun onSuccess(msg: String, channelType: ChannelType) {
        msg.takeIf {
            it.isNotEmpty()
        }?.run {
             NowToastUtils.show(msg)
        }
    }


    /**
     * A blank error falls back to the generic failure string.
     */
    override fun onError(error: String) {
        NowToastUtils.show(error.takeIf { it.isNotEmpty() } ?: ResUtils.getString(
            R.string.now_share_callback_failure))
    }

    override fun onCancel() {
        NowToastUtils.show(R.string.now_share_callback_cancel)
    }
}
