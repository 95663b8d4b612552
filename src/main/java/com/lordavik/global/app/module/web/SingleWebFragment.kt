/*
 * Shows one web page under a top bar whose back icon pops the navigation stack. The embedded
 * NowArticleWebFragment child, looked up by id in the inflated layout, loads the "url" argument.
 * It reports the page title into the bar and can ask for a share icon. A share request carries a
 * JSON payload that is parsed into ShareWebInfo, which fills a SharePanel and an analytics click
 * event. A keyboard height published on the activity-scoped DataShareViewModel resizes a spacer,
 * which keeps the content above the soft keyboard.
 */
package com.lordavik.global.app.module.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.Fragment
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
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.brimemex.dls.marble.common.analysis.ANLS

class SingleWebFragment : Fragment() {
    /**
     * Scoped to the activity, so a keyboard height posted by another screen reaches this fragment.
     */
    private val shareViewModel by activityViewModels<DataShareViewModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.now_frag_single_webpage, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // With no saved state nothing is reloaded; a non-empty "url" in the bundle is loaded into
        // the child again.
        val bundle = savedInstanceState ?: return
        val url = bundle.getString("url", "")
        if (url.isNotEmpty()) {
            (childFragmentManager.findFragmentById(R.id.nowArticleWebFragment) as NowArticleWebFragment)
                .loadUrl(url)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.icon_back).setOnClickListener { findNowNavController().popBackStack() }
        // A missing argument or missing key yields an empty string, and that empty string is still
        // passed to loadUrl below.
        val url = arguments?.getString("url", "") ?: ""
        val webFragment = childFragmentManager.findFragmentById(R.id.nowArticleWebFragment) as NowArticleWebFragment
        webFragment.onShowTitle = {
            val textView = view.findViewById<TextView>(R.id.tv_top_title)
            textView.text = it
        }
        webFragment.loadUrl(url)
        // The first argument is a flag and the second a JSON string. Only flag 1 shows the icon;
        // any other value leaves the icon as it is.
        webFragment.onShowShare = show@{ i, s ->
            if (i == 1) {
                //显示
                val shareInfo = runCatching { JSON.parseObject(s, ShareWebInfo::class.java) }.getOrNull() ?: return@show
                val iconShare = view.findViewById<ImageView>(R.id.icon_share)
                iconShare.visibleOrGone(true)
                // Each new show request replaces the listener, so the panel always uses the latest
                // payload.
                iconShare.setOnClickListener {
                    ANLS.forceClickClick(
                        "activityPage",
                        "topPanel",
                        "share",
                        hashMapOf("activityTitle" to shareInfo.title)
                    )
                    SharePanel(
                        type = ShareType.NORMAL, shareAction = ShareAction(
                            shareMedia = ShareMedia(
                                title = shareInfo.title,
                                title_weichat = shareInfo.title,
                                des_weichat = shareInfo.desc,
                                title_circle = shareInfo.title,
                                des_circle = shareInfo.desc,
                                des = shareInfo.desc,
                                title_weibo = "#${shareInfo.title}#",
                                url = shareInfo.url.toUrlOrigin(),
                                imgUrl = shareInfo.img
                            ),
                            "activityPage",
                            hashMapOf("activityTitle" to shareInfo.title)
                        )
                    ).show()
                }
            }
        }
        // Observing with viewLifecycleOwner ends the updates when the view is destroyed, even if
        // the fragment itself survives.
        shareViewModel.getLiveData<Int>("softInputKey").observe(viewLifecycleOwner) {
            val beforeLp = view.findViewById<Space>(R.id.space_softinput).layoutParams.apply {
                this.height = it
            }
            // The params are assigned back because editing the height alone does not request a new
            // layout.
            view.findViewById<Space>(R.id.space_softinput).layoutParams = beforeLp
        }

    }

    override fun onDestroyView() {
        // Closes the keyboard before the view is torn down.
        KeyBoardUtils.hideKeyBoard()
        super.onDestroyView()
    }

    private var lastScroll = 0

}
