/*
 * Receives results and requests coming back from WeChat and turns them into app callbacks.
 * onCreate and onNewIntent hand the intent to the shared WXAPIManager handle, which calls onResp
 * or onReq here. Share results go to shareListener, an auth code is broadcast, and auth cancel or
 * error go to authListener. The activity always finishes after handling.
 */
package com.lordavik.global.app.module.share

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowLogUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

open class WXBaseActivity : AppCompatActivity(), IWXAPIEventHandler {

    // 在创建Activity时调用，以当前Activity作为IWXAPIEventHandler处理Intent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh launch carries the result in its intent; dispatching it here runs onResp or
        // onReq.
        WXAPIManager.wxApi.handleIntent(intent, this)
    }

    // 处理新的Intent
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Needed when the activity is reused, since the new result arrives here rather than
        // through onCreate.
        WXAPIManager.wxApi.handleIntent(intent, this)
    }

    /**
     * 处理微信SDK返回的响应
     *
     * @param resp 微信SDK返回的响应对象
     */
    override fun onResp(resp: BaseResp?) {
        // Only share and auth command types are handled; other types and a null response fall
        // through to finish.
        if (resp != null && ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.type) {
            // 分享响应
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> WXAPIManager.shareListener?.onSuccess(
                    ResUtils.getString(R.string.now_share_callback_success),
                    ChannelType.wechat
                )
                BaseResp.ErrCode.ERR_USER_CANCEL -> WXAPIManager.shareListener?.onCancel()
                else -> WXAPIManager.shareListener?.onError(resp.errStr)
            }
        } else if (resp != null && ConstantsAPI.COMMAND_SENDAUTH == resp.type) {
            // 授权响应
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The cast holds for COMMAND_SENDAUTH responses; the code goes out as a
                    // broadcast limited to this package, and authListener is not called on
                    // success.
                    val code = (resp as SendAuth.Resp).code
                    val intent = Intent()
                    intent.putExtra("ticket", code)
                    intent.action = "wellevia.account.ticket"
                    intent.setPackage(packageName)
                    sendBroadcast(intent)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> WXAPIManager.authListener?.onCancel()
                else -> WXAPIManager.authListener?.onError(resp.errStr)
            }
        }
        finish()
    }



    /**
     * 处理来自微信的请求
     * @param req 请求的BaseReq对象
     */
    override fun onReq(req: BaseReq?) {
        if (req != null && req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (req is ShowMessageFromWX.Req) {
                // messageExt is treated as a URI and opened with ACTION_VIEW; a missing handler is
                // only logged, and null or empty text is ignored.
                val messageExt: String? = req.message.messageExt;
                NowLogUtils.d("msg from wechat: "+messageExt)
                if (!messageExt.isNullOrEmpty()) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(messageExt)))
                    } catch (e: ActivityNotFoundException) {
                        NowLogUtils.d("no activity for wechat msg: " + messageExt)
                    }
                }
            }
        }
        finish()
    }
}
