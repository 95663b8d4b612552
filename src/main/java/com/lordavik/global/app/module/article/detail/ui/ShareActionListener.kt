/*
 * Share listener that inherits DefaultShareListener's behaviour; its onSuccess override only
 * forwards to the parent implementation.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.lordavik.global.app.module.share.ChannelType
import com.lordavik.global.app.module.share.DefaultShareListener

class ShareActionListener:DefaultShareListener(){
    override fun onSuccess(msg: String, channelType: ChannelType) {
        super.onSuccess(msg, channelType)
    }
}
