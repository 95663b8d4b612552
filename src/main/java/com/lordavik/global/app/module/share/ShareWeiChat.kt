/*
 * Shares content to WeChat by building a WXMediaMessage from the share media and sending it
 * through the shared API from WXAPIManager. onShare first stores the callback listener on
 * WXAPIManager, then fills the message by media type. Images are sent at once, while web, audio
 * and video shares wait for a thumbnail to load before sendReq runs. sendReq takes its scene from
 * getType, which subclasses override to target another WeChat scene.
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
import com.tencent.mm.opensdk.openapi.IWXAPI

open class ShareWeiChat:ShareChannel {
    /**
     * Limits passed to maxLength for the title and description; the moments subclass reuses them.
     */
    val MAX_TITLE = 200
    val MAX_DES = 300
    override val resId: Int get() {
        return R.drawable.now_common_share_wechat_icon
    }

    override val name: String get() {
        return getString(R.string.now_share_weichat)
    }

    override val channelType: ChannelType get() {
        return ChannelType.wechat
    }

    override fun init() {
    }

    /**
     * WeChat scene the message is sent to.
     */
    open fun getType(): Int {
        return SendMessageToWX.Req.WXSceneSession
    }

    /**
     * init is empty, so this lazy read is the only place the API is obtained in this class.
     */
    val api: IWXAPI by lazy { WXAPIManager.wxApi }

    override fun onShare(shareAction: ShareAction) {
        // Stored on shared state before any request, which replaces the listener of an earlier
        // share; the load callbacks below send later with this one in place.
        WXAPIManager.shareListener = shareAction.shareCallbackListener
        val weiChatObj = WXMediaMessage()
        when(shareAction.shareMedia.type){
            MediaType.IMAGE -> {
                // The full bitmap becomes the image object, and a 150 by 150 copy, scaled without
                // filtering, is encoded as the thumbnail; the copy is recycled once its bytes are
                // taken. A null bitmap leaves no thumbnail.
                weiChatObj.mediaObject = WXImageObject(shareAction.shareMedia.bitmap)
                shareAction.shareMedia.bitmap?.let {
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
                weiChatObj.title = shareAction.shareMedia.title_weichat.maxLength(MAX_TITLE)
                // The description is truncated first, then stripped of HTML markup through
                // fromHtml and toString.
                weiChatObj.description = Html.fromHtml(shareAction.shareMedia.des_weichat.maxLength(MAX_DES)).toString()
                // the request is sent once the thumbnail has loaded
                ShareBitmapUtils.getDrawableFromUrl(shareAction.shareMedia.imgUrl,object:ImageLoadListener{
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
                        // Video and audio thumbnails get a small play or audio icon drawn on; web
                        // shares pass null.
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
                // Only the load callbacks send for these types, so the request waits for the
                // thumbnail.
                return
            }
            else -> {}
        }
        sendReq(shareAction,weiChatObj)
    }

    fun sendReq(shareAction: ShareAction,wxMediaMessage:WXMediaMessage){
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = System.currentTimeMillis().toString()
        req.message = wxMediaMessage
        req.scene = getType()
        val res = api.sendReq(req)
        // A false return from sendReq is reported to the listener as an error with an empty
        // message.
        if(!res){
            shareAction.shareCallbackListener.onError("")
        }
    }

    override fun isInstall(): Boolean {
        return  api.isWXAppInstalled
    }

    override fun shareAnalyzeName(): String {
        return "wechat"
    }
}
