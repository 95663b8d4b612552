/*
 * Shares content to Weibo through a WbShareHandler bound to the Activity given at construction.
 * init installs the SDK and registers the handler, and each onShare builds one WeiboMultiMessage.
 * Images are sent at once. Web, audio and video shares add a text object and wait for the cover
 * image to load, falling back to the app logo, before sending.
 */
package com.lordavik.global.app.module.share

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.Html

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.listener.ImageLoadListener
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowLoadingUtils
import com.lordavik.global.app.module.support.utils.ShareBitmapUtils
import com.lordavik.global.app.module.support.utils.addUrlSuffix
import com.lordavik.global.app.module.support.utils.maxLength
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareHandler

/**
 * The primary constructor is private, so every instance comes through the Activity constructor and
 * mActivity is set before shareHandler is read.
 */
class ShareWeiBo private constructor():ShareChannel{
    constructor(activity: Activity):this(){
        mActivity = activity
    }

    private val APP_KEY = "YOUR_WEIBO_APP_KEY"
    private val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
    private val SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"

    private lateinit var mActivity:Activity
    /**
     * Lazy because a plain initializer would run in the primary constructor, before the secondary
     * constructor assigns mActivity, and reading the unset lateinit would throw.
     */
    private val shareHandler by lazy { WbShareHandler(mActivity) }

    override val resId: Int get() {
        return R.drawable.now_common_share_weibo_icon
    }

    override val name: String get() {
        return getString(R.string.now_share_weibo)
    }

    override val channelType: ChannelType get() {
        return ChannelType.weibo
    }

    /**
     * WbSdk.install runs before registerApp, and this is where shareHandler is first created.
     */
    override fun init() {
        val mAuthInfo = AuthInfo(ApplicationManager.getContext(), APP_KEY, REDIRECT_URL, SCOPE)
        WbSdk.install(ApplicationManager.getContext(), mAuthInfo)
        shareHandler.registerApp()
    }

    override fun onShare(shareAction: ShareAction) {
        if(mActivity is NowHomeActivity){
            (mActivity as NowHomeActivity).shareCallbackListener = shareAction.shareCallbackListener
        }
        val weiboMessage = WeiboMultiMessage()
        when(shareAction.shareMedia.type){
            MediaType.IMAGE -> {
                // With a null bitmap nothing is attached and the message is still shared below;
                // the compressed object is attached only if checkArgs accepts it.
                shareAction.shareMedia.bitmap?.let {
                    ShareBitmapUtils.compressBitmapToSinaWB(it){
                        if (it.checkArgs()) {
                            weiboMessage.imageObject = it
                        }
                    }
                }
            }
            MediaType.WEB,MediaType.AUDIO,MediaType.VIDEO -> {
                NowLoadingUtils.showNowLoading()
                val textObject = TextObject()
                textObject.title = shareAction.shareMedia.title_weibo
                textObject.text = makeShareText(shareAction.shareMedia)
                textObject.actionUrl = shareAction.shareMedia.url.addUrlSuffix(mySuffix())
                weiboMessage.textObject = textObject
                // the message is shared once the cover image has loaded
                ShareBitmapUtils.getDrawableFromUrl(shareAction.shareMedia.imgUrl,object:ImageLoadListener{
                    // A failed load uses the app logo, so the share still goes out.
                    override fun onLoadFail(errorDrawable: Drawable?) {
                        NowLoadingUtils.hideNowLoading()
                        weiboMessage.imageObject = ImageObject().apply {
                            setImageObject(ResUtils.getBitmap(R.mipmap.now_app_logo))
                        }
                        shareHandler.shareMessage(weiboMessage,false)
                    }

                    override fun onLoadSuccess(drawable: Drawable) {
                        NowLoadingUtils.hideNowLoading()
                        weiboMessage.imageObject = ImageObject().apply {
                            setImageObject(ResUtils.drawable2Bitmap(drawable))
                        }
                        shareHandler.shareMessage(weiboMessage,false)
                    }

                })
                // Only the load callbacks share for these types; falling through would share
                // before the image arrives.
                return
            }
            else -> {}
        }
        shareHandler.shareMessage(weiboMessage,false)
    }

    override fun isInstall(): Boolean {
        return WbSdk.isWbInstall(ApplicationManager.getContext())
    }

    override fun shareAnalyzeName(): String {
        return "weibo"
    }

    private fun makeShareText(shareMedia: ShareMedia): String {
        // Title and description are joined with no separator, the description passed through
        // maxLength(120), then a newline and the URL. Interpolating the Spanned from Html.fromHtml
        // gives its plain text, so the anchor tags drop out: title "News", description "Today" and
        // URL "u" give "NewsToday\nu".
        return "${shareMedia.title_weibo}${shareMedia.des_weibo.maxLength(120)}\n${Html.fromHtml("<a>${shareMedia.url}</a>")}"
    }

}
