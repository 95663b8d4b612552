/*
 * Shows one URL full-screen in a dialog that hosts a child web fragment, and connects that
 * fragment's title and share callbacks to the dialog's top bar. The URL travels in the arguments
 * bundle that showUrl builds, and onViewCreated reads it and loads it after wiring the title
 * callback. When the page reports a share config, the share icon is shown and opens a share panel.
 * A keyboard height read from the activity-scoped view model sizes a spacer, and the keyboard is
 * hidden when the view is destroyed.
 */
package com.lordavik.global.app.module.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment
import com.lordavik.global.app.module.share.ShareAction
import com.lordavik.global.app.module.share.ShareMedia
import com.lordavik.global.app.module.share.SharePanel
import com.lordavik.global.app.module.share.ShareType
import com.lordavik.global.app.module.share.model.ShareWebInfo
import com.lordavik.global.app.module.support.utils.KeyBoardUtils
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.brimemex.dls.marble.common.analysis.ANLS

class SingleWebDialogFragment : DialogFragment() {
    companion object {
        /**
         * The url is stored in arguments under "url", so the fragment manager can recreate it;
         * callers still have to show the returned dialog.
         */
        fun showUrl(url: String): SingleWebDialogFragment {
            val bundle = Bundle().apply {
                putString("url", url)
            }
            return SingleWebDialogFragment().apply {
                arguments = bundle
            }
        }

    }
    /**
     * The view model is scoped to the activity, so the "softInputKey" value is shared with other
     * screens of that activity rather than owned by this dialog.
     */
    private val shareViewModel by activityViewModels<DataShareViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in the view callbacks.
        setStyle(STYLE_NORMAL, R.style.NowFullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.now_frag_single_webpage, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A missing bundle or key becomes an empty string, and an empty string skips the reload.
        val url = savedInstanceState?.getString("url")?: ""
        if (url.isNotEmpty()) {
            // The cast throws if R.id.nowArticleWebFragment is missing or holds another fragment type; it
            // reloads only when the restored state has a non-empty "url".
            val container2 = childFragmentManager.findFragmentById(R.id.nowArticleWebFragment) as NowArticleWebFragment
            container2.loadUrl(url)
        }
    }

    private var lastScroll = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dismissing with state loss allowed means a tap that arrives after state has been saved
        // does not throw.
        view.findViewById<ImageView>(R.id.icon_back).setOnClickListener { dismissAllowingStateLoss() }

        // 网页容器
        val url = arguments?.getString("url") ?: ""
        val container = childFragmentManager.findFragmentById(R.id.nowArticleWebFragment) as NowArticleWebFragment
        // The title callback is set before loadUrl, so a title the page reports right after
        // loading can reach the top bar.
        container.onShowTitle = {
            view.findViewById<TextView>(R.id.tv_top_title).text = it
        }
        container.loadUrl(url)
        // Only type 1 is handled; any other type value does nothing.
        container.onShowShare = show@{ type, shareInfo ->
            if (type == 1) {
                // If the payload cannot be parsed into ShareWebInfo, or parses to null, the lambda
                // returns and no share button is shown.
                val shareInfoModel = runCatching { JSON.parseObject(shareInfo, ShareWebInfo::class.java) }.getOrNull()
                    ?: return@show
                val iconShare = view.findViewById<ImageView>(R.id.icon_share)
                iconShare.visibleOrGone(true) // 如果有分享配置，显示分享按钮
                // Each type 1 callback replaces the listener, so a tap shares the most recently
                // parsed config.
                iconShare.setOnClickListener {
                    ANLS.forceClickClick("activityPage", "topPanel", "share", hashMapOf(
                        "activityTitle" to shareInfoModel.title
                    ))
                    SharePanel(
                        type = ShareType.NORMAL,
                        shareAction = ShareAction(
                            shareMedia = ShareMedia(
                                title = shareInfoModel.title,
                                title_weichat = shareInfoModel.title,
                                des_weichat = shareInfoModel.desc,
                                title_circle = shareInfoModel.title,
                                des_circle = shareInfoModel.desc,
                                des = shareInfoModel.desc,
                                title_weibo = "#${shareInfoModel.title}#",
                                url = shareInfoModel.url.toUrlOrigin(),
                                imgUrl = shareInfoModel.img
                            ),
                            fromPage = "activityPage",
                            hashMapOf(
                                "activityTitle" to shareInfoModel.title
                            )
                        )
                    ).show()
                }
            }
        }

        // 监听输入法键盘
        shareViewModel.getLiveData<Int>("softInputKey").observe(viewLifecycleOwner) {
            // Layout params are reassigned rather than only mutated, so the spacer requests a new
            // layout. For example, a value of 800 makes it 800 pixels tall.
            view.findViewById<Space>(R.id.space_softinput).layoutParams = view.findViewById<Space>(R.id.space_softinput)
                .layoutParams
                .apply {
                    this.height = it
                }
        }

    }

    override fun onDestroyView() {
        // 退出时隐藏键盘
        KeyBoardUtils.hideKeyBoard()
        super.onDestroyView()
    }

}
