/*
 * Shows the SMS code entry step of the login flow and shares UserCenterViewModel with the host
 * activity. Finishing the code input sends it to checkSms. A true value from loginStatus pops this
 * screen and the auth screen. A 60 s CountDownTimer blocks resend until it ends: onSMSSended
 * starts it, clears countDownFinishFlag and records countDownStartTime. onTick shows the remaining
 * time from that timestamp, and either onFinish or onTick's fallback sets the flag that lets a tap
 * on tv_tips resend. onDestroyView cancels the timer, because its callbacks call requireView.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.support.utils.KeyBoardUtils
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.usercenter.action.Callback
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.brimemex.dls.marble.manager.BaseUrlManager
import org.koin.android.ext.android.get
import kotlin.LazyThreadSafetyMode

/**
 * desc   : 短信验证码输入页面
 */
class AuthVerifyFragment : Fragment() {

    /**
     * Resolved from Koin on first use with no locking, so it must be read from one thread, here
     * the main-thread click handler.
     */
    val router: IRouter by lazy(mode = LazyThreadSafetyMode.NONE) {
        get()
    }

    val userCenterViewModel: UserCenterViewModel by activityViewModels()

    /**
     * The countdown window is 60,000 ms and ticks every 1,000 ms.
     */
    val COUNT_DOWN_TIME = 60 * 1000L
    val COUNT_DOWN_INTERVAL = 1000L
    /**
     * Stays false while a countdown runs, so taps on tv_tips do nothing; it becomes true only when
     * the window ends.
     */
    var countDownFinishFlag = false
    /**
     * Wall-clock start of the current countdown; onTick uses it instead of millisUntilFinished.
     */
    var countDownStartTime = 0L

    /**
     * Created once with the fragment; every resend calls start on this same instance again.
     */
    val countDownTask = CountDownTask(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL)

    companion object {
        /**
         *
         * @param from Fragment
         */
        fun actionStart(from: Fragment) {
            from.findNowNavController().actionStart(R.id.go_auth_verify_fragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.now_fragment_auth_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // 返回
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            findNowNavController().popBackStack()
        }

        // 收不到验证码
        requireView().findViewById<TextView>(R.id.tv_cannotRecieveVerificationCode)
            .setOnClickListener {
                router.simpleUrl(BaseUrlManager.getInstance().h5StaticPageBaseUrl + "/staticpage/nocode")
            }

        // 验证码输入框
        requireView().findViewById<VerificationCodeView>(R.id.verificationCodeInputer)
            .setVerificationCodeListener(object : VerificationCodeView.VerificationCodeListener {
                override fun onComplete(verificationCode: String?) {
                    // 用户输入完所有验证码，自动执行登录
                    userCenterViewModel.checkSms(verificationCode!!,
                        object : Callback {
                            override fun onSuccess() {
                                NowToastUtils.show(R.string.now_auth_login_success)
                            }

                            override fun onError(msg: String) {
                                NowToastUtils.show(msg)
                            }
                        })
                }

                override fun onChange(verificationCode: String?) {
                }
            })
        // Deferred with post so focus is requested after this setup has run and the view is
        // attached.
        requireView().findViewById<VerificationCodeView>(R.id.verificationCodeInputer).post {
            requireView().findViewById<VerificationCodeView>(R.id.verificationCodeInputer).requestInput()
        }

        //重新获取验证码
        requireView().findViewById<TextView>(R.id.tv_tips).setOnClickListener {
            // Resend is ignored until the countdown has finished.
            if (countDownFinishFlag)
                resendSMS()
        }

        // 初始状态为：短信发送中
        onSMSSended()
    }

    private fun initData() {
        // 监听登录状态
        userCenterViewModel.loginStatus.observe(viewLifecycleOwner) {
            if (it) {
                // 关闭输入验证码页面
                findNowNavController().popBackStack(R.id.now_authfragment, true)
                KeyBoardUtils.hideKeyBoard()
            }
        }

        // 展示电话号码
        userCenterViewModel.authPhoneInfo.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tv_nationCodeAndPhoneNum).text =
                ResUtils.getString(
                    R.string.now_auth_nation_phone,
                    it.nationCode,
                    it.phoneNum
                )
        }
    }

    /**
     * 重新发送验证码
     */
    private fun resendSMS() {
        // Resends to the phone info that the authPhoneInfo observer is already showing.
        val nationCode = userCenterViewModel.authPhoneInfo.value!!.nationCode
        val phoneNum = userCenterViewModel.authPhoneInfo.value!!.phoneNum
        userCenterViewModel.sendSms(nationCode, phoneNum,
            object : Callback {
                override fun onSuccess() {
                    // 开始60s倒数
                    if (view != null) onSMSSended()
                }

                override fun onError(msg: String) {
                    NowToastUtils.show(msg)
                }
            }
        )
    }

    /**
     * 验证码已发送后
     */
    private fun onSMSSended() {
        // CountDownTimer delivers its first onTick through a Handler message, so
        // countDownStartTime is set before that tick reads it.
        countDownTask.start()
        countDownFinishFlag = false
        countDownStartTime = System.currentTimeMillis()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending ticks, which would otherwise call requireView with no view and throw.
        countDownTask.cancel()

        KeyBoardUtils.hideKeyBoard()
    }

    inner class CountDownTask(
        val millisInFuture: Long,
        val countDownInterval: Long
    ) : CountDownTimer(
        millisInFuture,
        countDownInterval
    ) {
        override fun onFinish() {
            // Setting the flag is what lets the next tap on tv_tips call resendSMS.
            countDownFinishFlag = true
            // 时间走完：重新获取验证码
            requireView().findViewById<TextView>(R.id.tv_tips).setText(R.string.now_auth_resend_SMS)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Holds milliseconds: at 12,400 ms elapsed it shows (60,000 − 12,400) / 1000 = 47,
            // truncated by integer division.
            val passSeconds = System.currentTimeMillis() - countDownStartTime
            if (passSeconds < COUNT_DOWN_TIME) {
                requireView().findViewById<TextView>(R.id.tv_tips).text = ResUtils.getString(
                    R.string.now_auth_remain_time,
                    (COUNT_DOWN_TIME - passSeconds) / 1000
                )
            } else {
                // If the wall clock has passed 60 s before onFinish, for example because ticks
                // were delayed, the timer ends here and the resend state is shown at once.
                cancel()

                countDownFinishFlag = true
                // 时间走完：重新获取验证码
                requireView().findViewById<TextView>(R.id.tv_tips).setText(R.string.now_auth_resend_SMS)
            }

        }
    }
}
