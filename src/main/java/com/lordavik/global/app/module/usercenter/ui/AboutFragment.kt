/*
 * Shows the about screen: a title bar with a back button, a version line, and rows whose clicks
 * open pages through the injected router, the market listing for this package, or the account
 * deletion screen. onViewCreated sets up the title and then the rows, once the inflated layout
 * exists, because both look up views with requireView(). The router is resolved from Koin on the
 * first row click and reused after that.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.support.utils.findNowNavController

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getKoin

/**
 * 关于
 */
class AboutFragment : Fragment(){
    /**
     * The first access is not synchronized, and it is only read inside click listeners, which run
     * on the main thread.
     */
    val router: IRouter by lazy(mode = LazyThreadSafetyMode.NONE) { getKoin().get<IRouter>() }
    companion object {
        /**
         * Navigates from the given fragment's nav controller to the AboutFragment destination, so
         * callers need not know the destination id.
         */
        fun actionStart(from: Fragment) {
            from.findNowNavController().actionStart(R.id.AboutFragment)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.now_fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle()
        initView()
    }

    private fun initTitle() {
        requireView().findViewById<TextView>(R.id.tv_common_title)
            .setText(R.string.now_user_center_about)
        requireView().findViewById<ImageView>(R.id.img_common_back).setOnClickListener {
            findNowNavController().popBackStack()
        }
    }

    private fun initView() {
        val hello: TextView = requireView().findViewById(R.id.tv_about_version)
        // The version shown is a fixed string formatted into the resource text, not read from the
        // installed package.
        hello.text = ResUtils.getString(R.string.now_about_version, "1.4.2")
        //关于我们
        requireView().findViewById<View>(R.id.bg_about_us).setOnClickListener {
            router.simpleUrl(Constant.Net.USER_ABOUT)
        }
        //鼓励一下
        requireView().findViewById<View>(R.id.bg_about_encouragement).setOnClickListener {
            // Opens this app's listing in whatever app handles market URIs.
            val marketUrl = "market://details?id=com.lordavik.global.app"
            val uri = Uri.parse(marketUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        //用户协议
        requireView().findViewById<View>(R.id.bg_about_user_agreement).setOnClickListener {
            router.simpleUrl(Constant.Net.USER_AGREEMENT)
        }
        //隐私政策
        requireView().findViewById<View>(R.id.bg_about_privacy_policy).setOnClickListener {
            router.simpleUrl(Constant.Net.USER_PRIVATE_POLICY)
        }
        //行为规范
        requireView().findViewById<View>(R.id.bg_about_behavior_norms).setOnClickListener {
            router.simpleUrl(Constant.Net.USER_BEHAVIOR_NORMS)
        }
        //版权协议
        requireView().findViewById<View>(R.id.bg_about_copyright).setOnClickListener {
            router.simpleUrl(Constant.Net.COPYRIGHT)
        }
        //投诉反馈
        requireView().findViewById<View>(R.id.bg_about_complaint).setOnClickListener {
            router.simpleUrl(Constant.Net.USER_COMPLAINT)
        }
        //注销账号
        requireView().findViewById<View>(R.id.bg_about_delete_account).setOnClickListener {
            DelAccountFragment.actionStart(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
