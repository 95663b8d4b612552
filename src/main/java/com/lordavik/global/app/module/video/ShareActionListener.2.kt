package com.lordavik.global.app.module.video

import com.lordavik.global.app.module.share.ChannelType
import com.lordavik.global.app.module.share.DefaultShareListener

class ShareActionListener : DefaultShareListener() {
    /**
     * Only delegates to DefaultShareListener, with no extra handling on success.
     */
    override fun onSuccess(msg: String, channelType: ChannelType) {
        super.onSuccess(msg, channelType)
    }
}
