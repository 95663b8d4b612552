/*
 * Shows an audio article's description, body, column list and hot comments inside one scroll view,
 * and lets the user change the body's font size. setArticle is the main path: it places the hot
 * comments fragment, fills the brief and columns, and hooks web callbacks that resize the web
 * container and hide the loading view. It then loads the web container page and injects the
 * escaped body once loading reaches 100. The font size index lives in the "now_config" preference
 * and is shared by the dialog observer and the first load: 0 is small, 2 is large and anything
 * else is medium. webFragment is assigned in onViewCreated, and everything that calls it must run
 * after that.
 */
package com.lordavik.global.app.module.video.views

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.bratelor.dls.marble.baseui.view.ExpandableTextView2
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment
import com.lordavik.global.app.module.article.detail.ui.ArticleFontSizeDialog
import com.lordavik.global.app.module.article.detail.ui.HotCommentsFragment
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment
import com.lordavik.global.app.module.article.detail.ui.SimpleColumnsAdapterDelegate
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.support.utils.getPage
import com.lordavik.global.app.module.video.NowAudioFragment

class AudioContentFragment: MediaContentFragment(){

    private lateinit var webFragment: NowArticleWebFragment
    private val homeViewModel: NowHomeViewModel by activityViewModels()
    private val colSimpledelegate = SimpleColumnsAdapterDelegate()
    /**
     * Stays 0 until onCreate reads the player height dimension. getDimension returns pixels as a
     * float, and toInt drops the fraction.
     */
    var audioHeight = 0
    /**
     * Read only inside setArticle and handed to webFragment.onWebFinish there, so assigning it
     * after setArticle does not reach the web fragment.
     */
    var webFinishListener: ((Int)->Unit)? = null


    /**
     * Built once, on first access, with vm.articleId at that moment, so the article id must
     * already be known when initView first touches it.
     */
    private val hotCommentFrag by lazy { HotCommentsFragment.newInstance(vm.articleId) }
    /**
     * Seeded with the stored index, which defaults to 1 (medium), so the dialog opens on the
     * current size.
     */
    private val fontSizeDialog by lazy {
        val dialog = ArticleFontSizeDialog()
        val originSize: Int = PreferenceUtils.getIntPreference("now_config", "article_font_size", 1)
        dialog.selectedPos.value = originSize
        dialog
    }


    companion object {
        fun newInstance(articleId: String): AudioContentFragment {
            return AudioContentFragment().apply {
                arguments = Bundle().apply {
                    putString("articleId", articleId)
                }
            }
        }
    }

    override val layoutResId: Int
        get() = R.layout.now_frag_audio_detail_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioHeight = resources.getDimension(R.dimen.now_media_audio_player_height).toInt()
    }

    override fun initView(v: View) {
        val spaceTop = v.findViewById<Space>(R.id.space_media_top)
        visibleOrGone(spaceTop, true)

        // The scroll listener is forwarded only when the hosting page is a NowAudioFragment. Any
        // other host gets no scroll callbacks.
        if (getPage() is NowAudioFragment){
            v.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener((getPage() as NowAudioFragment).scrollListener)
        }

        // The all-comments button delegates to the hosting page when it implements IMediaPage.
        // Otherwise the tap does nothing.
        hotCommentFrag.onAllCommentBtnClick = {
            if(getPage() is IMediaPage) {
                (getPage() as IMediaPage).onCommentListClick()
            }
        }

        homeViewModel.appConfig.observe(viewLifecycleOwner) {
            // The recommend container shows only while the app config's isGuessYouLike is true.
            // The safe call skips layouts without it.
            v.findViewById<FrameLayout>(R.id.frag_media_recommend)?.apply { visibleOrGone(this, it.isGuessYouLike) }
        }

        // Each selection is saved first and then applied. For example, index 2 sends
        // setFontSize("l"). The relayout makes the scroll view remeasure content whose height
        // changed.
        fontSizeDialog.selectedPos.observe(viewLifecycleOwner) {
            PreferenceUtils.saveIntPreference("now_config", "article_font_size", it)
            when(it) {
                0 -> webFragment.evaluateJs("setFontSize(\"s\")")
                2 -> webFragment.evaluateJs("setFontSize(\"l\")")
                else -> webFragment.evaluateJs("setFontSize(\"m\")")
            }

            v.findViewById<NestedScrollView>(R.id.scrollView).requestLayout()
        }


    }



    override val loadingView: FrameLayout?
        get() = view?.findViewById(R.id.loading_view)

    fun showFontSizeDialog(){
        fontSizeDialog.show(childFragmentManager, "font")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the only assignment of the web fragment, so later web calls must run after
        // onViewCreated.
        webFragment = (childFragmentManager.findFragmentById(R.id.frag_web) as NowArticleWebFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Animates back to the top, and does nothing once the view is gone.
     */
    fun backToTop(){
        view?.findViewById<NestedScrollView>(R.id.scrollView)?.smoothScrollTo(0, 0)
    }

    override fun onCommentListClick() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun setArticle(article: ArticleMeta, v: View) {
        super.setArticle(article, v)
        // Allowing state loss lets the replace run after state is saved, but the change is then
        // not restored with that state.
        childFragmentManager.beginTransaction()
            // guessFrag is already placed in R.id.frag_recommend by super.setArticle.
            .replace(R.id.frag_media_hot_comments, hotCommentFrag)
            .commitAllowingStateLoss()


        //简介
        val desc = v.findViewById<ExpandableTextView2>(R.id.expanded_desc)
        // The expandable description stays hidden, and tv_article_brief shows the brief instead.
        visibleOrGone(desc, false)
        // A null detail becomes empty, so loadArticle always receives a string.
        val detail = article.detail ?: ""
        val tvBrief = requireView().findViewById<TextView>(R.id.tv_article_brief).apply {
            text = article.brief()
        }


        // The column row is shown and filled only when there is at least one column, in a
        // horizontal list.
        if(vm.columns.size > 0) {
            visibleOrGone(v.findViewById<LinearLayout>(R.id.ly_simple_column), true)
            v.findViewById<RecyclerView>(R.id.rv_simple_column).apply {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                adapter = ListDelegationAdapter(colSimpledelegate).apply {
                    items = vm.columns
                }
            }
        }

        //设置webview内容
        webFragment.onNativeHeight = {
            LogUtils.i("NowWeb", "height: $it")

            view?.findViewById<FrameLayout>(R.id.ly_webview)?.apply {
                // Sets the container to the height the page reports, after converting it with
                // dp2pxInOffset.
                layoutParams = view?.findViewById<FrameLayout>(R.id.ly_webview)?.layoutParams?.apply {
                    height = ResUtils.dp2pxInOffset(it)
                }
            }

            loadingView?.apply {
                visibleOrGone(this, false)
            }
        }

        // Copies the listener's current value. See webFinishListener.
        webFragment.onWebFinish = webFinishListener

        // A font change alters the body height, so this resizes the container the same way
        // onNativeHeight does.
        webFragment.onFontSizeChange = {
            view?.findViewById<FrameLayout>(R.id.ly_webview)?.apply {
                layoutParams = view?.findViewById<FrameLayout>(R.id.ly_webview)?.layoutParams?.apply {
                    height = ResUtils.dp2pxInOffset(it)
                }
            }

            loadingView?.apply {
                visibleOrGone(this, false)
            }
        }

        // Read again rather than taken from the dialog, so any size saved since then is used.
        val originFontSize: Int = PreferenceUtils.getIntPreference("now_config", "article_font_size", 1)
        // The body is placed inside a JS template literal, so it is escaped first.
        val jsDetail = AllNowArticleDetailFragment.escapeTemplateLiteral(detail)
        webFragment.setProgressListener {
            if(it == 100) {
                // With a stored index of 0 this becomes loadArticle(`<body>`, `s`,`AUDIO`).
                webFragment.evaluateJs("loadArticle(`" + jsDetail + "`, `" + when(originFontSize){
                    0 -> "s"
                    2 -> "l"
                    else -> "m"
                } + "`,`AUDIO`)")
            }
        }
        // The progress listener is set before loading starts, so the 100 progress event is not
        // missed.
        webFragment.loadUrl(Constant.Net.URL_LATEST_WEB_CONTAINER)
    }

    /**
     * Creates the lazy hot comments fragment if it has not been used yet.
     */
    fun refreshHotComments() {
        hotCommentFrag.refreshHotComments()
    }
}
