package com.lordavik.global.app.module.share

interface SocialCallbackListener {
    fun onSuccess(msg: String, channelType: ChannelType)
    fun onError(error: String)
    fun onCancel()
    fun onNotInstall()
}
