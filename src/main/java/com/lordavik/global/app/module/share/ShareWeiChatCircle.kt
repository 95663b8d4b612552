/*
 * Shares to WeChat Moments by extending the WeChat channel and overriding getType, so the
 * inherited sendReq targets the timeline scene. onShare repeats the parent's flow: it stores the
 * listener, builds the message per media type and waits for a thumbnail on web, audio and video.
 * Unlike the parent, it reads the circle title and description. The API, sendReq, isInstall and
 * the length limits all come from the parent.
 */
package com.lordavik.global.app.module.share

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Html

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.listener.ImageLoadListener
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowLoadingUtils
import com.lordavik.global.app.module.support.utils.ShareBitmapUtils
import com.lordavik.global.app.module.support.utils.addMediaIconSmall
import com.lordavik.global.app.module.support.utils.addUrlSuffix
import com.lordavik.global.app.module.support.utils.maxLength
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

class ShareWeiChatCircle:ShareWeiChat() {
    override val name: String get() {
        return getString(R.string.now_share_friends)
    }

    override val channelType: ChannelType get() {
        return ChannelType.moments
    }


    /**
     * Read by the inherited sendReq, so every request from this class goes to the timeline rather
     * than a chat session.
     */
    override fun getType(): Int {
        return SendMessageToWX.Req.WXSceneTimeline
    }

    /**
     * The parent's onShare is not called; this copy differs only in reading title_circle and
     * des_circle.
     */
    override fun onShare(shareAction: ShareAction) {
        WXAPIManager.shareListener = shareAction.shareCallbackListener
        val weiChatObj = WXMediaMessage()
        when(shareAction.shareMedia.type){
            MediaType.IMAGE -> {
                weiChatObj.mediaObject = WXImageObject(shareAction.shareMedia.bitmap)
                shareAction.shareMedia.bitmap?.let {
                    // The thumbnail is a 150 by 150 copy encoded to bytes and recycled right
                    // after; with a null bitmap the image object still gets null and no thumbnail
                    // is set.
                    val thumb = Bitmap.createScaledBitmap(it,150,150,false)
                    weiChatObj.thumbData = BitmapUtils.bitmap2Bytes(thumb)
                    thumb.recycle()
                }
            }
            MediaType.WEB,MediaType.AUDIO,MediaType.VIDEO -> {
                NowLoadingUtils.showNowLoading()
                val web = WXWebpageObject()
                web.webpageUrl = shareAction.shareMedia.url.addUrlSuffix(mySuffix())
                weiChatObj.mediaObject = web
                // The circle title and description are cut to the inherited MAX_TITLE and MAX_DES
                // limits, and the description then loses its HTML markup.
                weiChatObj.title = shareAction.shareMedia.title_circle.maxLength(MAX_TITLE)
                weiChatObj.description = Html.fromHtml(shareAction.shareMedia.des_circle.maxLength(MAX_DES)).toString()
                // the request is sent once the thumbnail has loaded
                ShareBitmapUtils.getDrawableFromUrl(shareAction.shareMedia.imgUrl,object: ImageLoadListener {
                    // When the thumbnail fails to load, the app logo's bytes are used and the
                    // request is still sent.
                    override fun onLoadFail(errorDrawable: Drawable?) {
                        NowLoadingUtils.hideNowLoading()
                        weiChatObj.thumbData = BitmapUtils.bitmap2Bytes(
                            ResUtils.getBitmap(
                                R.mipmap.now_app_logo
                            )
                        )
                        sendReq(shareAction,weiChatObj)
                    }

                    override fun onLoadSuccess(drawable: Drawable) {
                        NowLoadingUtils.hideNowLoading()
                        val rawBitmap = ShareBitmapUtils.compress(ResUtils.drawable2Bitmap(drawable), 90)
                        // Only video and audio get an overlay icon; web shares pass null to
                        // addMediaIconSmall.
                        val smallIcon = when(shareAction.shareMedia.type){
                            MediaType.VIDEO-> ResUtils.getDrawable(R.drawable.now_common_video_play_icon_small_black)
                            MediaType.AUDIO-> ResUtils.getDrawable(R.drawable.now_common_audio_icon_small_black)
                            else -> null
                        }
                        val newBitmap = rawBitmap?.addMediaIconSmall(smallIcon)
                        weiChatObj.thumbData = BitmapUtils.bitmap2Bytes(newBitmap)
                        sendReq(shareAction,weiChatObj)
                    }
                })
                // Returning keeps the request from going out before the thumbnail is ready.
                return
            }
            else -> {}
        }
        // Reached for images and any other media type, which send at once.
        sendReq(shareAction,weiChatObj)
    }

    override val resId: Int get() {
        return R.drawable.now_common_share_friends_icon
    }

    override fun shareAnalyzeName(): String {
        return "wechatMoments"
    }
}
