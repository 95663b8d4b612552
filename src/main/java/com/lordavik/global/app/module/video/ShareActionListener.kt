/*
 * Share listener whose success callback just defers to DefaultShareListener.
 */
package com.lordavik.global.app.module.video

import com.lordavik.global.app.module.share.ChannelType
import com.lordavik.global.app.module.share.DefaultShareListener

/**
 * The constructor is internal, so only this module can create instances.
 */
class ShareActionListener internal constructor() : DefaultShareListener() {

        override fun onSuccess(msg: String, channelType: ChannelType) {
            super.onSuccess(msg, channelType)
        }
    }
