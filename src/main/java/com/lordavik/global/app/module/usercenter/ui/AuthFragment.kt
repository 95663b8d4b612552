/*
 * Collects a phone number and region code, then either requests an SMS code or starts a WeChat
 * authorization. View setup wires the listeners, fills in the number from the activity-scoped view
 * model and observes its auth phone info, so a region code chosen on the nation code screen
 * replaces the default. The phoneLoading flag, set by onPhoneLoadingStart and cleared by
 * onPhoneLoadingEnd, swaps the next label for a progress bar. While it is set, it blocks repeat
 * next taps and agreement link taps. A successful SMS request moves on to the verification screen.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.baseui.textRelated.textWatcher.NormalTextWatcher
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.share.SocialCallbackListener
import com.lordavik.global.app.module.share.WXAPIManager
import com.lordavik.global.app.module.support.utils.KeyBoardUtils
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.usercenter.action.Callback
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.android.synthetic.main.now_fragment_auth_phone.*

import org.koin.android.ext.android.inject

/**
 * 手机号输入页
 */

class AuthFragment : Fragment() {

    /**
     * Scoped to the activity, so phone info written by other screens of the same activity is seen
     * here.
     */
    val userCenterViewModel: UserCenterViewModel by activityViewModels()

    // 手机号确认是否有效：请求验证码中，防止重复点击
    var phoneLoading: Boolean = false // true 请求中；

    val router: IRouter by inject()

    /**
     * Assigned to WXAPIManager before each WeChat request; the msg it gets on success is passed to
     * weChatAuth as the authorization result and is forwarded only when non-empty.
     */
    private val authListener = object : SocialCallbackListener {
        override fun onSuccess(msg: String) {
            NowToastUtils.show(R.string.now_auth_social_success)
            if (msg.isNotEmpty()) {
                userCenterViewModel.weChatAuth(msg, object : Callback {
                    override fun onSuccess() {
                        NowToastUtils.show(R.string.now_auth_login_success)
                        onPhoneLoadingEnd()
                    }

                    override fun onError(msg: String) {
                        // The "BIND" error text from weChatAuth is treated as a signal rather than
                        // shown: it navigates to this auth destination instead of showing a toast.
                        if ("BIND" == msg) {
                            actionStart(this@AuthFragment)
                        } else {
                            NowToastUtils.show(msg)
                        }
                        onPhoneLoadingEnd()
                    }

                })

            }
        }

        override fun onError() {
            NowToastUtils.show(R.string.now_auth_social_error)
            onPhoneLoadingEnd()
        }

        override fun onCancel() {
            NowToastUtils.show(R.string.now_auth_social_cancel)
            onPhoneLoadingEnd()
        }

        override fun onNotInstall() {
            NowToastUtils.show(R.string.now_auth_social_notInstall)
            onPhoneLoadingEnd()
        }

    }

    companion object {
        /**
         * Navigates by destination id, so any fragment that has a nav controller can open this
         * screen.
         */
        fun actionStart(from: Fragment) {
            from.findNowNavController().actionStart(R.id.go_auth_fragment)
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_auth_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
    }

    private fun initData() {
        // Tied to the view lifecycle so the observer goes away with the view; an empty nationCode
        // keeps the current text, such as the default "+86".
        userCenterViewModel.authPhoneInfo.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.nationCode.isNotEmpty()) {
                    tv_nationCode.text = it.nationCode
                }
            }
        })
    }

    private fun initView() {
        // Starts idle so the next label shows and next taps are accepted.
        onPhoneLoadingEnd()

        // 清空
        img_delete.setOnClickListener {
            et_phoneNum.setText("")
        }

        // 关闭
        img_close.setOnClickListener {
            KeyBoardUtils.hideKeyBoard()
            findNowNavController().popBackStack()
        }

        // NormalTextWatcher receives the delete icon, and the override also refreshes the next
        // button state on every edit.
        et_phoneNum.addTextChangedListener(object : NormalTextWatcher(img_delete) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                checkNextEnable()
            }
        })


        // 下一步
        btn_next.setOnClickListener {
            if (!phoneLoading) {
                onNext()
            }
        }

        // 国家码
        tv_nationCode.text = "+86"
        // initData runs after initView, so a non-empty nation code already held by the view model
        // replaces the "+86" set just above.
        tv_nationCode.setOnClickListener {
            KeyBoardUtils.hideKeyBoard()
            NationCodeFragment.actionStart(this@AuthFragment)
        }


        // 输入手机号，呼起键盘：
        et_phoneNum.apply {
            // Restores a number entered earlier, and post defers the keyboard request until after
            // the current layout pass.
            setText(userCenterViewModel.authPhoneInfo.value?.phoneNum)
            post { SoftInputUtils.requestInput(et_phoneNum) }
        }


        // 第三方登录
        setupThirdParty()

        // 隐私，用户协议
        initPrivicy()
    }

    private fun initPrivicy() {
        val string = "登录即表示您已同意《用户协议》和《隐私条款》"
        val spanString = SpannableString(string)

        val textAppearanceColor = TextAppearanceSpan(null, 0, tv_auth_privacy.textSize.toInt(), ColorStateList.valueOf(Color.parseColor("#d8d8d8")), ColorStateList.valueOf(Color.parseColor("#ee7a29")))

        val spanClickUsePrivicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!phoneLoading) {
                    KeyBoardUtils.hideKeyBoard()
                    router.simpleUrl(Constant.Net.USER_PRIVATE_POLICY)
                }

            }
        }

        val spanClickUseAgreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!phoneLoading) {
                    KeyBoardUtils.hideKeyBoard()
                    router.simpleUrl(Constant.Net.USER_AGREEMENT)
                }
            }
        }

        // Worked offsets: the text has 22 characters, which are 9 lead-in characters, six for
        // 《用户协议》, one for 和 and six for 《隐私条款》. So 16 to 22 is the privacy title and 9 to 15 is
        // the agreement title, and any change to the text needs new offsets.
        spanString.setSpan(spanClickUsePrivicy, spanString.length - 6, spanString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(spanClickUseAgreement, spanString.length - 13, spanString.length - 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        tv_auth_privacy.text = spanString
        // Without LinkMovementMethod the ClickableSpans get no taps.
        tv_auth_privacy.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 集成第三方授权登录
     */
    private fun setupThirdParty() {

        layout_thirdAuth.visibility = if (WXAPIManager.wxApi.isWXAppInstalled) View.VISIBLE else View.GONE

        // 不展示第三方授权登录
        layout_thirdAuth.visibility = View.GONE

        img_wechat.setOnClickListener {
            onPhoneLoadingStart()
            // Assigned before sending so the result of this request reaches this fragment's
            // listener.
            WXAPIManager.authListener = authListener

            val req = SendAuth.Req()
            req.scope = WXAPIManager.mScope
            req.state = WXAPIManager.mState
            // A timestamp gives each request its own transaction string.
            req.transaction = System.currentTimeMillis().toString()

            // A false return means the request was not sent, so the error path runs at once, shows
            // a toast and ends loading.
            if (!WXAPIManager.wxApi.sendReq(req)) {
                authListener.onError()
            }

        }
    }


    /**
     * 检查是否可以点击下一步
     */
    fun checkNextEnable() {
        // Only emptiness is checked, so any non-empty text sets status 1 regardless of format.
        val phone = et_phoneNum.text
        // 1 可点击，-1 不可点击
        if (!phone.isNullOrEmpty()) {
            btn_next.setStatus(1)
        } else {
            btn_next.setStatus(-1)
        }
    }

    /**
     * 点击下一步(获取短信校验码）
     */
    fun onNext() {
        // The region code is sent as displayed text, for example "+86" with its plus sign.
        val phoneRegionCode = tv_nationCode.text.toString()
        val phoneNum = et_phoneNum.text.toString()

        // Empty input stops here with a toast, before loading starts, so no request is made.
        if (phoneNum.isEmpty()) {
            val toast = ResUtils.getString(R.string.now_auth_pleaseInputRightPhoneNum)
            NowToastUtils.show(toast)
            return
        }

        onPhoneLoadingStart()
        // Both callbacks end loading first, so the button works again if the user comes back; only
        // success moves on to AuthVerifyFragment.
        userCenterViewModel.sendSms(phoneRegionCode, phoneNum, object : Callback {
            override fun onSuccess() {
                onPhoneLoadingEnd()
                AuthVerifyFragment.actionStart(this@AuthFragment)
            }

            override fun onError(msg: String) {
                onPhoneLoadingEnd()
                NowToastUtils.show(msg)
            }
        })
    }


    /**
     * 加载中的样式
     */
    fun onPhoneLoadingStart() {
        // Set first so the phoneLoading guards on the next button and the agreement links reject
        // taps while the request runs.
        phoneLoading = true
        tv_next.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    /**
     * 加载结束后
     */
    fun onPhoneLoadingEnd() {
        // Clearing the flag reopens the next button and links, and the label returns in place of
        // the progress bar.
        phoneLoading = false
        tv_next.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
