/*
 * Holds one share request; its callback defaults to DefaultShareListener toasts.
 */
package com.lordavik.global.app.module.share

class ShareAction(
    val shareMedia: ShareMedia,
    val fromPage: String,
    val pageInfo: HashMap<String, Any?>,
    val shareCallbackListener: SocialCallbackListener = DefaultShareListener(),
) {

}
