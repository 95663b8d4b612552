/*
 * Callback hooks with empty defaults; the two-argument overloads forward to the shorter ones, so
 * implementers can override either form.
 */
package com.lordavik.global.app.module.share

interface SocialCallbackListener {
    fun onSuccess(msg: String, channelType: ChannelType) = onSuccess(msg)
    fun onSuccess(msg: String) {}
    fun onError(error: String) = onError()
    fun onError() {}
    fun onCancel() {}
    fun onNotInstall() {}
}
