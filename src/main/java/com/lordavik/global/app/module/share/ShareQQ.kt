/*
 * Shares to QQ through the Tencent SDK. onShare wraps the action's callback in an IUiListener,
 * stores that callback on the current activity, fills a Bundle by media type and hands it to
 * shareToQQ. Web, audio and video go out as a link with a clipped title and summary. Images go out
 * as a local file written from the bitmap.
 */
package com.lordavik.global.app.module.share

import android.os.Bundle
import android.text.Html
import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.ShareBitmapUtils
import com.lordavik.global.app.module.support.utils.addUrlSuffix
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

class ShareQQ : ShareChannel {
    private val APP_ID: String = "YOUR_QQ_APP_ID";
    /**
     * The SDK instance is created on first access from isInstall or onShare and reused afterwards.
     */
    private val tencent: Tencent by lazy { Tencent.createInstance(APP_ID, ApplicationManager.getContext()) }

    override fun isInstall(): Boolean {
        return tencent.isQQInstalled(ApplicationManager.getContext())
    }

    override val channelType: ChannelType get() {
        return ChannelType.qq
    }

    override val name: String get() {
        return getString(R.string.now_share_qq)
    }

    override val resId: Int get() {
        return R.drawable.now_common_share_qq_icon
    }

    override fun init() {

    }

    /**
     * Limits passed to maxLength for the QQ title and description.
     */
    private val MAX_TITLE = 30
    private val MAX_DES = 40
    private val QQ_Share_Bitmap_Name = "QQ_Share_icon"
    override fun onShare(shareAction: ShareAction) {

        var listener: IUiListener = object : IUiListener {
            override fun onComplete(response: Any?) {
                shareAction.shareCallbackListener.onSuccess(ResUtils.getString(R.string.now_share_callback_success), channelType)
            }

            override fun onCancel() {
                shareAction.shareCallbackListener.onCancel()
            }

            override fun onError(error: UiError?) {
                shareAction.shareCallbackListener.onError(error?.errorMessage ?: "")
            }
        }

        // The current activity is cast to NowHomeActivity and keeps the callback; with any other
        // activity on top, the cast throws.
        MyActivityManager.getInstance().getCurrentActivity().let {
            (it as NowHomeActivity).shareCallbackListener = shareAction.shareCallbackListener
        }
        var bundle = Bundle();

        when (shareAction.shareMedia.type) {
            MediaType.WEB,
            MediaType.AUDIO,
            MediaType.VIDEO -> {
                // The description is clipped before the HTML is flattened to plain text, so any
                // markup counts toward the 40-character limit.
                bundle.putInt("req_type", 1);
                //设置分享的标题
                bundle.putString("title", shareAction.shareMedia.title_qq.maxLength(MAX_TITLE));
                //设置分享的摘要
                bundle.putString("summary", Html.fromHtml(shareAction.shareMedia.des_qq.maxLength(MAX_DES)).toString());
                //设置应用跳转的路径
                bundle.putString("targetUrl", shareAction.shareMedia.url.addUrlSuffix(mySuffix()));
                //设置分享的图片的URL
                bundle.putString("imageUrl", shareAction.shareMedia.imgUrl.toUrlOrigin());
                //设置应用名称
                bundle.putString("appName", "返回全现在");
                //设置分享额外选项
                bundle.putInt("cflag", 2);
            }
            MediaType.IMAGE -> {
                bundle.putInt("req_type", 5);
                // The bitmap must be set before an image share, because it is unwrapped with !!;
                // it is saved at quality 100 under QQ_Share_Bitmap_Name.
                bundle.putString("imageLocalUrl", ShareBitmapUtils.makeLocalImg(shareAction.shareMedia.bitmap!!, 100, QQ_Share_Bitmap_Name));

            }
            else -> {

            }
        }

        // The SDK reports back through the listener: success with a localized message, a cancel,
        // or the error text, which is empty when there is none.
        tencent.shareToQQ(MyActivityManager.getInstance().getCurrentActivity(), bundle, listener)

    }

    override fun shareAnalyzeName(): String {
        return "qq"
    }

}
