/*
 * Shows one article: a web view child fragment holds the body, and native views hold the header,
 * gallery, columns, tags, comments and recommendations. onViewCreated creates the
 * ArticleDetailViewModel, copies the navigation arguments into it and wires the views through
 * bindView and commentBar; 600 ms later loadData asks the view model for the article and its
 * comments. LiveData for the article, counts, subscriptions and errors drive the native views.
 * loadWeb injects the article body once the web container reports full progress, and
 * bindDataAfterWebLoaded then attaches the comment, recommendation and like observers. The app bar
 * and scroll view offsets feed one shared read rate, the top bar visibility and the gallery
 * translation, and the read rate goes to ANLS.pageAddParam on resume, pause and view destruction.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.bratelor.dls.marble.baseui.view.TagGroup
import com.bratelor.dls.marble.baseui.view.windowInset.MultiApplyWindowConstraintLayout
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.IColumn
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleDetailViewModel
import com.lordavik.global.app.module.article.gallery.PicsStoryFragment
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.share.ShareAction
import com.lordavik.global.app.module.share.ShareMedia
import com.lordavik.global.app.module.share.SharePanel
import com.lordavik.global.app.module.share.ShareType
import com.lordavik.global.app.module.share.model.ShareStat
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.ui.NowDividerItemDecorator
import com.lordavik.global.app.module.support.ui.ScrollViewFocusX
import com.lordavik.global.app.module.support.ui.SwipeConstrianLayout
import com.lordavik.global.app.module.support.utils.IPage
import com.lordavik.global.app.module.support.utils.NowCrashUtils
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.utils.toTrackTimeStr
import com.google.android.material.appbar.AppBarLayout
import com.lihang.ShadowLayout
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.config.AppConfigManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.wellevia.dfga.sdk.DfgaPlatform
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Implements IPage. Nearly all view wiring, every lifecycle callback and the delegate callbacks
 * built in init read vm, so each of them depends on onViewCreated having assigned it first.
 */
class AllNowArticleDetailFragment : Fragment(), IPage {
    private val TAG = "ArticleDetail"
    /**
     * Furthest read position, scaled from 0 to 10000. It only grows and is capped at 10000, so
     * scrolling back up never lowers it. Dividing by 10000 gives the completion fraction that is
     * reported, so 6500 reports 0.65.
     */
    private var readRate = 0
    private var dispose: Disposable? = null
    /**
     * The most recent comment sheet opened from any comment entry point. It is kept so the error
     * handler can dismiss it before routing to union auth.
     */
    private var allCommentDialog: AllCommentsBottomFragment? = null
    /**
     * Font size index read from preferences in onCreate, default 1. loadWeb maps 0 to s, 2 to l
     * and any other value to m. It is not updated when the font dialog saves a new choice; that
     * path calls setFontSize on the page directly.
     */
    private var originFontSize: Int = 1
    /**
     * Assigned in onViewCreated only when the activity and its application are available, and read
     * by every later callback.
     */
    lateinit var vm: ArticleDetailViewModel

    /*** Use activity's view model*/
    private val homeViewModel: NowHomeViewModel by activityViewModels()
    internal val router: IRouter by inject()
    /**
     * The same list is given to both column lists and joined into the column fields of the page
     * parameters. The article observer clears it on every emission before ArticleMetaObserver
     * runs.
     */
    val columns = mutableListOf<IColumn>()
    internal val colAdapter = ColumnsAdapter()
    private val colSimpledelegate = SimpleColumnsAdapterDelegate()
    /**
     * True when the current article is in pic story mode. The app bar listener then shrinks the
     * gallery card as the bar collapses.
     */
    var galleryMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with this fragment as lifecycle owner, so the dispatcher
        // drops it when the fragment is destroyed. onResume and onPause toggle isEnabled so that
        // only a resumed detail page takes the back press.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        originFontSize = PreferenceUtils.getIntPreference("now_config", "article_font_size", 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Load timing starts when the view is inflated. bindDataAfterWebLoaded measures the time
        // from here until the web page finishes.
        startNs = System.nanoTime()
        return inflater.inflate(R.layout.now_article_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.application?.let { application ->
            vm = ViewModelProvider.AndroidViewModelFactory(application).create(ArticleDetailViewModel::class.java)
            // The layout must host a NowArticleWebFragment under frag_webview; the cast throws
            // otherwise.
            webFragment = childFragmentManager.findFragmentById(R.id.frag_webview) as NowArticleWebFragment
            // A missing argument becomes an empty id. The non-blank checks in onResume, onPause
            // and popAllComment then skip their work.
            vm.articleId = arguments?.getString("article_id") ?: ""
            vm.firstCommentId = arguments?.getString("commentId")
            vm.firstReplyId = arguments?.getString("replyId")

            // bindView must run after the arguments are copied, because its first use of
            // hotCommentFrag runs a lazy initializer that reads vm.articleId.
            bindView(view)
            commentBar(view)
        }
    }

    private fun commentBar(v: View) {
        // CommentBarClickHandler receives this fragment and handles taps on the comment bar
        // background.
        v.findViewById<View>(R.id.bg_comment_bar).clickWithTrigger(block = CommentBarClickHandler(this))
        v.findViewById<SubscribeButton>(R.id.btn_like).clickWithTrigger {
            vm.likeArticle()
        }
        v.findViewById<SubscribeButton>(R.id.btn_collect).clickWithTrigger {
            vm.collectArticle(vm.articleId)
        }
        // The bottom share button and the read-finish share entry both open the poster share
        // panel. They differ only in the location name passed to ANLS.
        v.findViewById<ImageView>(R.id.btn_share).clickWithTrigger {
            ANLS.forceClickClick("articlePage", "bottomPanel", "share", hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
            ))
            popShareWindow(ShareType.POSTER)
        }
        v.findViewById<LinearLayout>(R.id.btn_read_finish_share).clickWithTrigger {
            ANLS.forceClickClick("articlePage", "content", "share", hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
            ))
            popShareWindow(ShareType.POSTER)
        }
    }

    /**
     * Builds one ShareMedia from the current article and shows a SharePanel of the given type.
     * Each field falls back to a single space, an empty string or the current date when no article
     * has loaded yet.
     */
    private fun popShareWindow(type: ShareType) {
        val temp = vm.article.value?.title ?: " "
        val shareTitleSpr = vm.article.value?.title ?: " "
        val subDesc = vm.article.value?.title ?: " "
        val brief = vm.article.value?.brief() ?: ""
        // The brief is HTML, so it is turned into plain text with Html.fromHtml and passed through
        // maxLength(120) before being placed into the now_share_des_weibo string.
        val shareDesc = ResUtils.getString(R.string.now_share_des_weibo, Html.fromHtml(brief).toString().maxLength(120))
        // imgUrl prefers the cover URL, then the first image URL, then an empty string. The url
        // field is the article base constant followed by the article id.
        val media = ShareMedia(
            title = vm.article.value?.title?.trim() ?: " ",
            title_weichat = temp,
            title_qq = subDesc,
            des_weibo = shareDesc,
            des = vm.article.value?.brief() ?: "",
            des_weichat = Html.fromHtml(vm.article.value?.brief() ?: "").toString(),
            des_qq = Html.fromHtml(vm.article.value?.brief() ?: "").toString(),
            title_weibo = ResUtils.getString(R.string.now_share_article_title_weibo, vm.article.value?.title ?: " "),
            url = "${Constant.Net.M_ARTICLE}${vm.articleId}",
            title_circle = shareTitleSpr,
            imgUrl = vm.article.value?.cover?.url ?: vm.article.value?.imgs?.firstOrNull()?.url ?: "",
            time = vm.article.value?.time ?: Date()
        )
        val action = ShareAction(
            media, "articlePage", hashMapOf("articleID" to vm.articleId, "articleName" to (vm.article.value?.title
                ?: "")), ShareActionListener()
        )
        // The interceptor gets the channel the user picked and calls articleShareInc with the
        // article id and that channel type as a string.
        SharePanel(type, action).addInterceptor {
            //share inc
            vm.articleShareInc(ShareStat(id = vm.articleId, shareChannel = "${it.channelType}"))
        }.show()
    }

    /**
     * Created enabled. onPause disables it and onResume enables it again.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPress()
        }
    }

    private fun onBackPress() {
        // Pops the back stack with the detail destination id and the inclusive flag set to true.
        // The back press, the swipe-left gesture and the back icon all end up here.
        findNowNavController().popBackStack(R.id.now_allnowarticledetailfragment, true)
    }

    override fun onPause() {
        // Reported only for a non-blank article id, so leaving the page attaches the latest read
        // rate. List fields such as columns, tags and channels are joined with commas, so three
        // tags give one string like a,b,c.
        if (vm.articleId.isNotBlank()) {
            ANLS.pageAddParam(viewLifecycleOwner, hashMapOf("type" to "article",
                "userName" to (vm.article.value?.authorList?.firstOrNull()?.name
                    ?: ""),
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
                "NewCompletionRate" to if (readRate == 10000) 1f else (readRate.toFloat() / 10000),
                "userID" to (vm.article.value?.authorList?.firstOrNull()?.id?.toString()
                    ?: ""),
                "publishTime" to (vm.article.value?.time?.toTrackTimeStr() ?: ""),
                "columnID" to columns.map { it.ID() }.joinToString(","),
                "columnName" to columns.map { it.name }.joinToString(","),
                "tagID" to (vm.article.value?.tags ?: emptyList()).map { it.tagId() }
                    .joinToString(","),
                "tagName" to (vm.article.value?.tags ?: emptyList()).map { it.name }
                    .joinToString(","),
                "sectionID" to (vm.article.value?.articleChannels() ?: emptyList()).map { it.id }
                    .joinToString(","),
                "sectionName" to (vm.article.value?.articleChannels() ?: emptyList()).map { it.title }
                    .joinToString(","),
            ))
        }
        super.onPause()
        // Disabled after super.onPause, so a paused detail page does not consume back presses
        // meant for whatever is shown on top of it.
        backPressedCallback.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Same parameters as onPause. When no article has loaded yet, the article fields fall back
        // to empty strings and the rate is readRate divided by 10000.
        if (vm.articleId.isNotBlank()) {
            ANLS.pageAddParam(viewLifecycleOwner, hashMapOf("type" to "article",
                "userName" to (vm.article.value?.authorList?.firstOrNull()?.name
                    ?: ""),
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
                "NewCompletionRate" to if (readRate == 10000) 1f else (readRate.toFloat() / 10000),
                "userID" to (vm.article.value?.authorList?.firstOrNull()?.id?.toString()
                    ?: ""),
                "publishTime" to (vm.article.value?.time?.toTrackTimeStr() ?: ""),
                "columnID" to columns.map { it.ID() }.joinToString(","),
                "columnName" to columns.map { it.name }.joinToString(","),
                "tagID" to (vm.article.value?.tags ?: emptyList()).map { it.tagId() }
                    .joinToString(","),
                "tagName" to (vm.article.value?.tags ?: emptyList()).map { it.name }
                    .joinToString(","),
                "sectionID" to (vm.article.value?.articleChannels() ?: emptyList()).map { it.id }
                    .joinToString(","),
                "sectionName" to (vm.article.value?.articleChannels() ?: emptyList()).map { it.title }
                    .joinToString(","),
            ))
        }
        backPressedCallback.isEnabled = true
    }

    private fun bindView(v: View) {

        v.findViewById<SwipeConstrianLayout>(R.id.ly_swipe).setOnSwipeLeft {
            onBackPress()
        }

        v.findViewById<ImageView>(R.id.icon_back).clickWithTrigger {
            onBackPress()
        }

        // The hot comments "all comments" button and the comment icon each create a new
        // AllCommentsBottomFragment with the first comment and reply ids from the arguments. The
        // new sheet replaces any earlier reference in allCommentDialog.
        hotCommentFrag.value.onAllCommentBtnClick = {
            ANLS.forceClickClick("articlePage", "hotComments", "allComments", hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
            ))
            allCommentDialog = AllCommentsBottomFragment.newInstance(vm.articleId, vm.firstCommentId, vm.firstReplyId)
            allCommentDialog?.show(childFragmentManager, "comments")
        }

        // Replies started from the hot comments list go to CommentReplyHandler with this fragment.
        hotCommentFrag.value.onReplyComment = CommentReplyHandler(this)

        v.findViewById<ImageView>(R.id.btn_comment).clickWithTrigger {
            ANLS.forceClickClick("articlePage", "bottomPanel", "comments", hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
            ))
            allCommentDialog = AllCommentsBottomFragment.newInstance(vm.articleId, vm.firstCommentId, vm.firstReplyId)
            allCommentDialog?.show(childFragmentManager, "comments")
        }

        v.findViewById<ImageView>(R.id.btn_font_size).clickWithTrigger {
            // The font dialog is shown on the parent fragment manager, while its selectedPos is
            // observed below with this view's lifecycle.
            fontSizeDialog.value.show(parentFragmentManager, "font")
        }

        // Each selection is saved and then sent to the page: 0 calls setFontSize with s, 2 with l,
        // and any other value with m. The scroll view is asked to lay out again because the page
        // height changes, and onFontSizeChange later resizes the web container.
        fontSizeDialog.value.selectedPos.observe(viewLifecycleOwner) {
            PreferenceUtils.saveIntPreference("now_config", "article_font_size", it)
            if (it == 0) {
                webFragment.evaluateJs("setFontSize(\"s\")")
            } else if (it == 2) {
                webFragment.evaluateJs("setFontSize(\"l\")")
            } else {
                webFragment.evaluateJs("setFontSize(\"m\")")
            }
            v.findViewById<ScrollViewFocusX>(R.id.scrollView).requestLayout()
        }
        v.findViewById<ImageView>(R.id.btn_more).clickWithTrigger {
            ANLS.clickClick(viewLifecycleOwner,
                "topPanel", "more",
                "articleID", vm.articleId,
                "articleName", vm.article.value?.title ?: "")
            // The more button opens the same share panel in REPORT mode.
            popShareWindow(ShareType.REPORT)
        }

        val appbar = v.findViewById<AppBarLayout>(R.id.appbar)
        // Clearing the outline provider removes the elevation shadow that the app bar would
        // otherwise cast.
        appbar.outlineProvider = null
        val galleryCard = v.findViewById<ShadowLayout>(R.id.card_gallery)
        // With the pivot at the top, any scaling of the gallery card keeps its top edge in place.
        galleryCard.pivotY = 0f

        val margin = resources.getDimension(R.dimen.now_article_gallery_min_margin)
        val minGalleryHeight = resources.getDimension(R.dimen.now_article_gallery_min_height)
        val maxGalleryHeight = resources.getDimension(R.dimen.now_article_gallery_max_height)
        val topbarHeight = resources.getDimension(R.dimen.now_actionbar_height)
        val galleryMargin = v.findViewById<ShadowLayout>(R.id.card_gallery).layoutParams as? ViewGroup.MarginLayoutParams
        val galleryTopMargin = galleryMargin?.topMargin ?: 0

        // Starts false. The scroll and offset listeners post a new value only when it differs from
        // the current one, and this observer applies each change.
        val topbarShow: MutableLiveData<Boolean> = MutableLiveData(false)
        // The top bar fades in; reverse() fades it back out.
        val animTopbar = ValueAnimator.ofFloat(0f, 1f)
        animTopbar.setDuration(300).addUpdateListener(TopBarScrollAnimationListener(v, topbarHeight))
        // Showing paints the top bar white, shows the three icons and tints them black, sets a
        // white light status bar and fades the bar in. Hiding fades it out: at scrollY 0 the
        // status bar turns transparent and the icons white; otherwise the status bar stays white
        // and the icons are hidden.
        topbarShow.observe(viewLifecycleOwner) { isShow ->
            LogUtils.d(TAG, "is show: $isShow")
            if (isShow) {
                v.findViewById<MultiApplyWindowConstraintLayout>(R.id.article_topbar).background = ColorDrawable(0xFFFFFFFF.toInt())
                v.findViewById<ImageView>(R.id.icon_back).visibleOrGone(true)
                v.findViewById<ImageView>(R.id.btn_font_size).visibleOrGone(true)
                v.findViewById<ImageView>(R.id.btn_more).visibleOrGone(true)
                v.findViewById<ImageView>(R.id.icon_back).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_ATOP)
                v.findViewById<ImageView>(R.id.btn_font_size).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_ATOP)
                v.findViewById<ImageView>(R.id.btn_more).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_ATOP)
                WindowUtils.setStatusBarColor(requireActivity().window, Color.WHITE)
                WindowUtils.setLightStatus(requireActivity().window)
                animTopbar.start()
            } else {
                animTopbar.reverse()
                if (v.findViewById<ScrollViewFocusX>(R.id.scrollView).scrollY == 0) {
                    WindowUtils.setTransparentStatusBar(requireActivity().window)
                } else {
                    WindowUtils.setStatusBarColor(requireActivity().window, Color.WHITE)
                    WindowUtils.setLightStatus(requireActivity().window)
                }
                if (v.findViewById<ScrollViewFocusX>(R.id.scrollView).scrollY == 0) {
                    v.findViewById<ImageView>(R.id.icon_back).colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_ATOP)
                    v.findViewById<ImageView>(R.id.btn_font_size).colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_ATOP)
                    v.findViewById<ImageView>(R.id.btn_more).colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_ATOP)
                } else {
                    v.findViewById<ImageView>(R.id.icon_back).visibleOrGone(false)
                    v.findViewById<ImageView>(R.id.btn_font_size).visibleOrGone(false)
                    v.findViewById<ImageView>(R.id.btn_more).visibleOrGone(false)
                }
            }
        }

        // The top bar starts white. The offset listener replaces this with a transparent
        // background whenever the app bar is fully expanded.
        v.findViewById<MultiApplyWindowConstraintLayout>(R.id.article_topbar).background = ColorDrawable(0xFFFFFFFF.toInt())


        val statusHeight = WindowUtils.getStatusBarHeight(requireContext())
        // These are shared by both scroll listeners. lastScrollY holds the previous app bar
        // offset, and stateDelta holds the latest change, measured from that offset or from the
        // scroll view's old y.
        var stateDelta = 0
        var lastScrollY = 0


        // Pulses only the share button's horizontal scale between 1 and 1.2. With repeatCount 3 it
        // plays four times in total, 2 seconds each.
        val shareGuildAnim = ValueAnimator.ofFloat(1f, 1.2f, 1f).apply {
            duration = 2000
            repeatCount = 3
        }
        shareGuildAnim.addUpdateListener {
            v.findViewById<ImageView>(R.id.btn_share).scaleX = it.animatedValue as Float
        }

        // AppBarLayout reports 0 when fully expanded and negative values as it collapses, so
        // offset is the collapsed distance in pixels.
        v.findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appbar, _offset ->
            val offset = -_offset
            // When fully expanded, the status bar and top bar become transparent, the icons are
            // shown in white and the top bar alpha is reset to 1.
            if (offset == 0) {
                WindowUtils.setTransparentStatusBar(requireActivity().window)
                v.findViewById<ImageView>(R.id.icon_back).visibleOrGone(true)
                v.findViewById<ImageView>(R.id.btn_font_size).visibleOrGone(true)
                v.findViewById<ImageView>(R.id.btn_more).visibleOrGone(true)
                v.findViewById<ImageView>(R.id.icon_back).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_ATOP)
                v.findViewById<ImageView>(R.id.btn_font_size).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_ATOP)
                v.findViewById<ImageView>(R.id.btn_more).colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_ATOP)
                v.findViewById<MultiApplyWindowConstraintLayout>(R.id.article_topbar).background = ColorDrawable(Color.TRANSPARENT)
                v.findViewById<MultiApplyWindowConstraintLayout>(R.id.article_topbar).alpha = 1f
            } else {
                // A change of more than 2 toward collapsing hides the top bar, and more than 2
                // back toward expanding shows it. Smaller changes leave it as it is, and
                // stateDelta is zeroed after each post.
                stateDelta = offset - lastScrollY
                //set top bar visibility.
                //1.top away show
                if (stateDelta > 2 && topbarShow.value != false) {
                    topbarShow.postValue(false)
                    stateDelta = 0
                }
                //2.top in show
                else if (stateDelta < -2 && topbarShow.value != true) {
                    topbarShow.postValue(true)
                    stateDelta = 0
                }
                //read rate
                val contentHeight = v.findViewById<FrameLayout>(R.id.ly_webview).bottom - v.findViewById<FrameLayout>(R.id.ly_webview).top
                val scrollHeight = offset + ResUtils.getScreenHeight()
                // curRate is the bottom of the visible area as a share of the content height plus
                // the scroll range, times 10000. Example: content 3000, range 500, screen 2000 and
                // offset 100 give 2100 * 10000 / 3500 = 6000.
                val curRate = scrollHeight * 10000 / (contentHeight + appbar.totalScrollRange)
                // Fires the first time the rate reaches 6000, that is 60 percent. Because readRate
                // is then at least 6000, later events do not trigger it again.
                if (curRate >= 6000 && readRate < 6000 && curRate > readRate) {
                    //设置图标
                    v.findViewById<ImageView>(R.id.btn_share).setImageResource(R.drawable.now_common_fenx_wechat_icon)
                    //启动动画
                    if (!shareGuildAnim.isStarted) {
                        shareGuildAnim.start()
                    }
                }
                // Keeps the largest rate seen and caps it at 10000, so the reported fraction never
                // exceeds 1.
                readRate = max(curRate, readRate)
                if (readRate > 10000)
                    readRate = 10000
                LogUtils.d(TAG, "read rate: $readRate  ${offset + appbar.totalScrollRange} $contentHeight top:${v.findViewById<FrameLayout>(R.id.ly_webview).top} bot:${v.findViewById<FrameLayout>(R.id.ly_webview).bottom}")
            }

            // Once the app bar is fully collapsed, move the gallery under the top bar
            if (offset >= appbar.totalScrollRange && v.findViewById<MultiApplyWindowConstraintLayout>(R.id.article_topbar).alpha == 0f) {
                // Also requires the top bar alpha to be exactly 0. Both the card and its
                // description move up by the top bar height.
                v.findViewById<ShadowLayout>(R.id.card_gallery).animate().translationY(-topbarHeight).start()
                v.findViewById<LinearLayout>(R.id.ly_gallery_desc).animate().translationY(-topbarHeight).start()
            }

            // Stored after the direction check, so the next event compares against this offset.
            lastScrollY = offset

            // In gallery mode, shrink the gallery card with the offset down to its minimum height
            if (galleryMode) {
                val card = v.findViewById<ShadowLayout>(R.id.card_gallery)
                val layoutParams = card.layoutParams
                // The height follows maxGalleryHeight - offset until it reaches the minimum.
                // Example: max 300, min 100, offset 50 gives 250; offset 200 or more gives 100.
                // Layout dispatches the offset too, so an unchanged height is not set again.
                val height = if (offset < maxGalleryHeight - minGalleryHeight) (maxGalleryHeight * (1 - offset / maxGalleryHeight)).toInt() else minGalleryHeight.toInt()
                if (layoutParams.height != height) {
                    layoutParams.height = height
                    card.layoutParams = layoutParams
                }
            }
        })

        // Set true once the scroll view has left the top and the first-scroll adjustments have
        // run, and reset when scrollY returns to 0. The adjustments therefore run once each time
        // the page leaves the top.
        var isGalleryMini = false

        // The fragment view is looked up on every event, and a null view ends the callback, which
        // covers events that arrive while the view is being torn down.
        v.findViewById<ScrollViewFocusX>(R.id.scrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _offset, _, _oldy ->
            val root = view ?: return@OnScrollChangeListener
            //read rate
            val contentHeight = root.findViewById<FrameLayout>(R.id.ly_webview).bottom - root.findViewById<FrameLayout>(R.id.ly_webview).top
            val totalScrollRange = root.findViewById<AppBarLayout>(R.id.appbar).totalScrollRange
            val scrollHeight = _offset + ResUtils.getScreenHeight()
            // Same read-rate formula as the app bar listener but using the scroll view's y. Both
            // listeners write the same readRate, so whichever reports further wins.
            val curRate = scrollHeight * 10000 / (contentHeight + totalScrollRange)
            if (curRate >= 6000 && readRate < 6000 && curRate > readRate) {
                //设置图标
                root.findViewById<ImageView>(R.id.btn_share).setImageResource(R.drawable.now_common_fenx_wechat_icon)
                //启动动画
                if (!shareGuildAnim.isStarted) {
                    shareGuildAnim.start()
                }
            }
            readRate = max(curRate, readRate)
            if (readRate > 10000)
                readRate = 10000
            LogUtils.d(TAG, "read rate: $readRate  ${totalScrollRange + _offset} $contentHeight top:${root.findViewById<FrameLayout>(R.id.ly_webview).top} bot:${root.findViewById<FrameLayout>(R.id.ly_webview).bottom}")

            //gallery translation
            stateDelta = _offset - _oldy
            if (root.findViewById<ScrollViewFocusX>(R.id.scrollView).scrollY > 0) {
                if (!isGalleryMini) {
                    // The status bar switches to white with dark content as soon as the page
                    // leaves the top.
                    WindowUtils.setStatusBarColor(requireActivity().window, Color.WHITE)
                    WindowUtils.setLightStatus(requireActivity().window)
                    if (stateDelta > 0) {
                        if (vm.article.value?.isPicStoryMode() == true) {
                            if (root.findViewById<ShadowLayout>(R.id.card_gallery).translationY > -topbarHeight) {
                                if (root.findViewById<ShadowLayout>(R.id.card_gallery).translationY - stateDelta > -topbarHeight) {
                                    root.findViewById<ShadowLayout>(R.id.card_gallery).translationY -= stateDelta
                                    root.findViewById<LinearLayout>(R.id.ly_gallery_desc).translationY -= stateDelta
                                } else {
                                    root.findViewById<ShadowLayout>(R.id.card_gallery).translationY = -topbarHeight
                                    root.findViewById<LinearLayout>(R.id.ly_gallery_desc).translationY = -topbarHeight
                                }
                            } else {
                                root.findViewById<ShadowLayout>(R.id.card_gallery).translationY = -topbarHeight
                                root.findViewById<LinearLayout>(R.id.ly_gallery_desc).translationY = -topbarHeight
                            }
                        }
                    }

                    isGalleryMini = true
                }
            } else {
                isGalleryMini = false
            }

            //set top bar visibility.
            //1.top away show
            if (stateDelta > 2 && topbarShow.value != false) {
                topbarShow.postValue(false)
                stateDelta = 0
            }
            //2.top in show
            else if (stateDelta < -2 && topbarShow.value != true) {
                topbarShow.postValue(true)
                stateDelta = 0
            }
            //scroll
            else if (_offset > 0 && topbarShow.value == false) {
                root.findViewById<ImageView>(R.id.icon_back).visibleOrGone(false)
                root.findViewById<ImageView>(R.id.btn_font_size).visibleOrGone(false)
                root.findViewById<ImageView>(R.id.btn_more).visibleOrGone(false)
            }
        })

        // With more than one author, the list dialog opens and an empty userID is reported. With
        // one author, that user's detail page opens. With no authors, nothing happens.
        val clickAuthor = View.OnClickListener {
            if ((vm.article.value?.authorList?.size ?: 0) > 1) {
                ANLS.forceClickClick("articlePage", "profile", "name", hashMapOf(
                    "userID" to "",
                    "articleID" to vm.articleId,
                    "userName" to (vm.article.value?.authorList?.firstOrNull()?.name ?: ""),
                    "articleName" to (vm.article.value?.title ?: ""),
                ))
                authorListDialog.value.show(childFragmentManager, "authors")
            } else {
                vm.article.value?.authorList?.firstOrNull()?.apply {
                    //record
                    ANLS.forceClickClick("articlePage", "profile", "name", hashMapOf(
                        "userID" to "${this.id}",
                        "articleID" to vm.articleId,
                        "userName" to this.name,
                        "articleName" to (vm.article.value?.title ?: ""),
                    ))

                    router.goUserDetail("${this.id}")
                }
            }
        }
        v.findViewById<TextView>(R.id.tv_author).clickWithTrigger(600, clickAuthor)
        v.findViewById<ImageView>(R.id.avatar_author).clickWithTrigger(600, clickAuthor)

        // FollowButtonClickListener receives this fragment and the root view.
        val clickSub = FollowButtonClickListener(this, v)
        v.findViewById<SubscribeButton>(R.id.btn_subscribe).clickWithTrigger(600, clickSub)

        val colRv = v.findViewById<RecyclerView>(R.id.rv_column)
        colRv.layoutManager = LinearLayoutManager(requireContext())
        val decorator = NowDividerItemDecorator(requireContext(), RecyclerView.VERTICAL)
        decorator.setDrawable(colRv.resources.getDrawable(R.drawable.now_divider_white_vertical_10dp, activity?.theme))
        colRv.addItemDecoration(decorator)
        // The vertical column list and the horizontal simple list are both given the columns
        // field.
        colAdapter.setItems(columns)
        colRv.adapter = colAdapter

        v.findViewById<RecyclerView>(R.id.rv_simple_column).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        v.findViewById<RecyclerView>(R.id.rv_simple_column).adapter = ListDelegationAdapter(colSimpledelegate).apply {
            items = columns
        }

        // Tags are displayed as " # name  ", so the clicked text has the " # " prefix removed and
        // is trimmed before comparison. For example, " # Food  " becomes Food and matches a tag
        // named Food; with duplicate names, the first match wins.
        v.findViewById<TagGroup>(R.id.ly_tags).setOnTagClickListener {
            (vm.article.value?.tags ?: listOf()).apply {
                firstOrNull { tag ->
                    tag.name.trim() == it.removePrefix(" # ").trim()
                }?.let { tag ->
                    ANLS.clickClick(
                        viewLifecycleOwner, "tag", "", hashMapOf(
                            "tagID" to tag.tagId(),
                            "articleID" to vm.articleId,
                            "tagName" to tag.name,
                            "articleName" to (vm.article.value?.title ?: "")
                        )
                    )

                    // routeToTagDetail does nothing when the tag id is null.
                    routeToTagDetail(tag.tagId())
                }
            }
        }

        v.findViewById<ImageView>(R.id.img_gallery).clickWithTrigger {
            //record gallery event
            ANLS.forceClickClick("articlePage", "pictures", "", hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
            ))

            // The images are copied into an ArrayList for PicsStoryFragment. An article with no
            // images passes an empty list.
            routeToPicStory(ArrayList(vm.article.value?.imgs ?: listOf()))
        }

        vm.sharedNumData.observe(viewLifecycleOwner) {
            v.findViewById<TextView>(R.id.tv_article_shared_count).text =
                requireContext().getString(R.string.now_article_shared_count, it.toShortNum(true))
        }

        // Each emission sets galleryMode and clears columns first. A null article stops there and
        // leaves the columns empty; any other article goes to ArticleMetaObserver with this
        // fragment and the view.
        vm.article.observe(viewLifecycleOwner) { article ->
            galleryMode = article?.isPicStoryMode() == true
            columns.clear()
            ArticleMetaObserver(this, v).onChanged(article ?: return@observe)
        }
        // recommend list
        v.findViewById<SmartRefreshLayout>(R.id.srl).setEnableAutoLoadMore(false)
        v.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // When a first recommended article exists, the footer is finished before
                // navigating to go_guess_u_like with that id; otherwise the footer reports no more
                // data.
                if (guessFrag.value.firstArticle().isNotEmpty()) {
                    v.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()

                    ANLS.forceClickClick("articlePage", "nextArticle", "", hashMapOf(
                        "nextArticleID" to guessFrag.value.firstArticle(),
                        "nextArticleName" to guessFrag.value.firstArticleTitle(),
                    ))

                    this@AllNowArticleDetailFragment.findNowNavController().navigate(R.id.go_guess_u_like, bundleOf("article_id" to guessFrag.value.firstArticle()))
                } else {
                    v.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
                }
            }
        })

        // The pair is an author index and a subscribed flag. With at most one author it sets the
        // header button; otherwise it updates that row of the author dialog and ignores indexes
        // outside its data.
        vm.authorSubData.observe(viewLifecycleOwner) { b ->
            if ((vm.article.value?.authorList?.size ?: 0) <= 1) {
                v.findViewById<SubscribeButton>(R.id.btn_subscribe).isChecked = b.second
            } else if (b.first >= 0 && b.first < authorListDialog.value.datas.size) {
                authorListDialog.value.datas[b.first].subscribed = b.second
                authorListDialog.value.adapter.notifyItemChanged(b.first)
            }
        }
        // The index is used directly on columns, so it must point to an existing entry.
        // notifyItemChanged passes the flag as the payload.
        vm.colSubData.observe(viewLifecycleOwner) { b ->
            columns[b.first].subscribed = b.second
            colAdapter.notifyItemChanged(b.first, b.second)
        }

        vm.likedArticle.observe(viewLifecycleOwner, BtnLikeObserver(v))
        vm.collectArticleData.observe(viewLifecycleOwner, BtnCollectObserver(v))
        vm.likeNumData.observe(viewLifecycleOwner, LikeCountObserver(v))
        vm.commentNumLiveData.observe(viewLifecycleOwner, CommentCountObserver(v))

        // The loading view is hidden for every error. Negative codes show the empty view: -2 uses
        // the content-not-exist image and tip with a black back icon, and other negative codes
        // show the message. Code 3 closes any open dialogs and routes to union auth; any other
        // code shows a short toast with the message.
        vm.errorData.observe(viewLifecycleOwner) { err ->
            v.findViewById<View>(R.id.loading_view).visibleOrGone(false)
            //empty
            if (err.first < 0) {
                v.findViewById<View>(R.id.empty_view).visibleOrGone(err.first != 0)

                //delete
                if (err.first == -2) {
                    v.findViewById<ImageView>(R.id.icon_back).colorFilter =
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.BLACK, BlendModeCompat.SRC_ATOP)
                    v.findViewById<EmptyView>(R.id.empty_view).setEmptyContentBg(R.color.now_bg_highlight)
                    v.findViewById<EmptyView>(R.id.empty_view).setEmptyViewHead(R.drawable.now_common_missgraph_img_graybg)
                    v.findViewById<EmptyView>(R.id.empty_view).setEmptyTip(getString(R.string.now_e_content_not_exist))
                } else {
                    v.findViewById<EmptyView>(R.id.empty_view).setEmptyTip(err.second)
                }
            } else if (err.first == 3) {
                //goto union auth
                if (authorListDialog.value.isAdded) {
                    authorListDialog.value.dismissAllowingStateLoss()
                }
                if (allCommentDialog?.isAdded == true) {
                    allCommentDialog?.dismissAllowingStateLoss()
                }
                router.goUnionAuth()
            } else
                Toast.makeText(requireContext(), err.second, Toast.LENGTH_SHORT).show()
        }

        // Retrying from the empty view repeats the same two requests as the first load.
        v.findViewById<EmptyView>(R.id.empty_view).setLoadingListener {
            loadData()
        }

        // Loading and the back-stack result observers start 600 ms after the view is bound.
        // The view's lifecycleScope cancels this if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(600)
            loadData()
            pageCallBack()
        }
    }

    // 加载数据，请求Api
    private fun loadData() {
        // Comments are requested before the article data; neither call waits for the other's
        // result.
        vm.queryComments()
        vm.queryData()
    }

    /**
     * All callbacks are set before loadUrl, so no page event can arrive before its handler exists.
     * The article itself is injected only when progress reaches 100.
     */
    fun loadWeb(detail: String) {

        webFragment.setProgressListener {
            if (it == 100) {
                // The detail is escaped so that backticks, backslashes and dollar signs in the
                // article cannot end the template literal or start an interpolation. The font code
                // comes from originFontSize, and the last argument is the fixed value COMMON.
                webFragment.evaluateJs("loadArticle(`${escapeTemplateLiteral(detail)}`, `${
                    when (originFontSize) {
                        0 -> "s"
                        2 -> "l"
                        else -> "m"
                    }
                }`, `COMMON`)")
            }
        }

        // When the page finishes, the native sections are bound, recommendations are requested and
        // the loading view is hidden.
        webFragment.onWebFinish = {
            bindDataAfterWebLoaded()
            vm.guessULike()
            view?.findViewById<FrameLayout>(R.id.loading_view)?.visibleOrGone(false)
        }
        // The page reports its content height in dp. It is converted with dp2pxInOffset and the
        // params are assigned back so the container lays out at the new height. If the view is
        // gone, both lookups yield null and nothing is set.
        webFragment.onFontSizeChange = {
            view?.findViewById<FrameLayout>(R.id.ly_webview)?.layoutParams?.apply {
                this.height = ResUtils.dp2pxInOffset(it)
            }.let {
                view?.findViewById<FrameLayout>(R.id.ly_webview)?.layoutParams = it
            }
            view?.findViewById<FrameLayout>(R.id.loading_view)?.visibleOrGone(false)
        }

        // Same resize as onFontSizeChange, followed by a call to getLastReadPos on the view model.
        webFragment.onNativeHeight = {
            view?.findViewById<FrameLayout>(R.id.ly_webview)?.layoutParams?.apply {
                this.height = ResUtils.dp2pxInOffset(it)
            }.let {
                view?.findViewById<FrameLayout>(R.id.ly_webview)?.layoutParams = it
            }
            view?.findViewById<FrameLayout>(R.id.loading_view)?.visibleOrGone(false)

            vm.getLastReadPos()
        }

        //load url
        webFragment.loadUrl(Constant.Net.URL_LATEST_WEB_CONTAINER)
    }

    /**
     * Opens the comment sheet only when an article id exists and either noPinTop is true or a
     * commentId argument was passed. That commentId becomes the highlighted comment.
     */
    fun popAllComment(
        noPinTop: Boolean = false
    ) {
        if (vm.articleId.isNotBlank() && (noPinTop || arguments?.getString("commentId")?.isNotBlank() == true)) {
            allCommentDialog = AllCommentsBottomFragment.newInstance(vm.articleId, vm.firstCommentId, vm.firstReplyId).also {
                it.highLightCommentId = arguments?.getString("commentId")
            }
            allCommentDialog?.show(childFragmentManager, "comments")
        }
    }

    private lateinit var webFragment: NowArticleWebFragment
    private var webViewTopPosition = 0

    /*
     * 网页加载完成
     * */
    private fun bindDataAfterWebLoaded() {
        // Milliseconds since onCreateView. The pageDelay event is uploaded only in the online or
        // preview environment.
        val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        if (AppConfigManager.getIntance().isOnlineEnv || AppConfigManager.getIntance().isPreviewEnv) {
            DfgaPlatform.getInstance().uploadEvent("pageDelay", hashMapOf("pagename" to "articlePage", "delay" to duration.toString()))
        }
        val v = view
        // Everything below is attached only after the web page finishes. Without a view, the case
        // is reported through customExceptionReport instead.
        if (v != null) {
            vm.readRecordEvent.observe(viewLifecycleOwner, ScrollToTopObserver(v))

            v.findViewById<View>(R.id.ly_comment_bar).visibleOrGone(true)
            vm.article.value?.let {
                // The " # name  " format set here is what the tag click listener in bindView
                // strips back off.
                v.findViewById<TagGroup>(R.id.ly_tags).setTags(it.tags?.map { " # ${it.name}  " } ?: listOf())
            }
            // The recommendation container is shown or hidden according to the app config's
            // isGuessYouLike flag.
            homeViewModel.getAppConfig().observe(viewLifecycleOwner) {
                view?.findViewById<FrameLayout>(R.id.frag_recommend)?.visibleOrGone(it.isGuessYouLike())
            }

            // commitAllowingStateLoss lets these replacements run even after state has been saved,
            // though they are not kept if the state is later restored.
            childFragmentManager.beginTransaction().replace(
                R.id.frag_hot_comments, hotCommentFrag.value
            ).commitAllowingStateLoss()
            childFragmentManager.beginTransaction().replace(
                R.id.frag_recommend, guessFrag.value
            ).commitAllowingStateLoss()
            // positionID is 1-based, so the item at index 0 is reported as 1.
            guessFrag.value.clickListener = { articleId, articleMeta, i, shareView ->
                ANLS.forceClickClick("articlePage", "relatedArticles", "",
                    hashMapOf(
                        "relatedArticleID" to articleId,
                        "relatedArticleName" to (articleMeta.title ?: ""),
                        "positionID" to (i + 1)
                    ))

                router.goArticle(articleId, null, null, articleMeta.articleType())
            }

            // Load more is allowed only while recommendations exist, which ties the pull-up
            // navigation to a non-empty list.
            vm.guessULike.observe(viewLifecycleOwner) {
                view?.findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(it.isNotEmpty())
                guessFrag.value.updateData(it)
            }
            vm.sentCommentData.observe(viewLifecycleOwner, CommentPostedObserver(requireView(), this))
            vm.moreCommentData.observe(viewLifecycleOwner) {
                if (it.commentId != null) { // is reply
                    vm.allComments.firstOrNull { comment ->
                        comment.commentId() == it.commentId
                    }
                } else {
                    // A top-level result without commentId puts the new comments at the front of
                    // allComments and queries the comments again.
                    vm.allComments.addAll(0, it.list)
                    vm.queryComments()
                }
            }
            vm.errorAuditEvent.observe(viewLifecycleOwner) {
                commentFragment.auditHighLight(it)
            }
            // The result carries parentPos and an optional subPos. Without subPos, the top-level
            // comment's like flag is set and its count moves by one; with subPos, the matching
            // reply changes instead. Positions outside the lists are skipped by getOrNull.
            vm.likeResultData.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                //刷新逻辑
                if (it.subPos == null) {
                    vm.allComments.getOrNull(it.parentPos)?.apply {
                        like = it.like
                        if (it.like)
                            setLikeCount(likeCount() + 1)
                        else
                            setLikeCount(likeCount() - 1)
                    }
                } else {
                    vm.allComments.getOrNull(it.parentPos)?.apply {
                        totalReples?.getOrNull(it.subPos ?: 0)?.apply {
                            like = it.like
                            if (it.like)
                                likeNum = likeCount() + 1
                            else
                                likeNum = likeCount() - 1
                        }
                    }
                }
            }
        } else {
            NowCrashUtils.customExceptionReport("Article Detail View not exist when web load finish!")
        }
    }

    /**
     * Delegates to the hot comments fragment, creating it first if it does not exist yet.
     */
    fun refreshHotComments() {
        hotCommentFrag.value.refreshHotComments()
    }

    private val onWebPageScroll = NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
    }

    override fun onDestroyView() {
        // Reported before super.onDestroyView, while viewLifecycleOwner and the view still exist.
        // The type is one of two labels chosen by isPicStoryMode, and articleID comes from the
        // article rather than from vm.articleId.
        ANLS.pageAddParam(viewLifecycleOwner, hashMapOf("type" to
            (if (vm.article.value?.isPicStoryMode() == true) "图集" else "图文"),
            "userName" to (vm.article.value?.authorList?.firstOrNull()?.name ?: ""),
            "articleID" to (vm.article.value?.atcId() ?: ""),
            "articleName" to (vm.article.value?.title ?: ""),
            "NewCompletionRate" to if (readRate == 10000) 1f else (readRate.toFloat() / 10000),
            "userID" to (vm.article.value?.authorList?.firstOrNull()?.id?.toString() ?: "")))

        view?.findViewById<ScrollViewFocusX>(R.id.scrollView)?.let {
            // Saves the scroll position together with the read rate.
            vm.recordReadPos(it.scrollY, readRate)
        }

        // A no-op listener replaces the scroll listener, so any later scroll events no longer
        // change readRate, the gallery or the status bar.
        view?.findViewById<ScrollViewFocusX>(R.id.scrollView)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> })
        // The status bar is made transparent again as the page goes away.
        WindowUtils.setStatusBarColor(requireActivity().window, Color.TRANSPARENT)
        dispose?.dispose()
        super.onDestroyView()
    }

    private fun pageCallBack() {
        // Reads results that other screens leave in the current back stack entry's
        // savedStateHandle: column_subscribe carries a column id and a flag, and author_follow
        // carries an author id and a flag. Both are observed with the view lifecycle, so they stop
        // when the view does.
        findNowNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Pair<String, Boolean>>("column_subscribe")?.observe(viewLifecycleOwner) {
            columns.firstOrNull { it1 ->
                it1.ID() == it.first
            }?.apply {
                subscribed = it.second
                // Only the first column with that id is updated.
                colAdapter.notifyItemChanged(columns.indexOf(this))
            }
        }

        findNowNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Pair<Long, Boolean>>("author_follow")?.observe(viewLifecycleOwner) { authorListBackMsg ->
            vm.article.value?.authorList?.firstOrNull { it.id == authorListBackMsg.first }?.apply {
                subscribed = authorListBackMsg.second
                // The author's index in the article's author list is used directly on the dialog
                // data, so the dialog must list authors in the same order.
                vm.article.value?.authorList?.indexOf(this)?.let {
                    authorListDialog.value.datas[it].subscribed = authorListBackMsg.second
                    authorListDialog.value.adapter.notifyItemChanged(it)
                }
            }
        }

    }

    /**
     * Created on first use by FontSizeDialogFactory. The button click and the selectedPos observer
     * in bindView share this instance.
     */
    private val fontSizeDialog = lazy(FontSizeDialogFactory)

    val commentFragment = SendCommentFragment()

    private fun routeToTagDetail(tag: String?) {
        (tag ?: return).apply { router.goTagDetail(tag) }
    }

    private fun routeToColumnDetail(columnId: String) {
        router.goColumnDetail(columnId)
    }

    private fun routeToPicStory(imgs: ArrayList<MediaInfo>) {
        // Returns without showing anything when the view is gone.
        if (view == null) return

        PicsStoryFragment.newInstance(imgs.toTypedArray()).show(childFragmentManager, "pic story")
    }

    val unsubFrag = lazy(UnsubFragmentFactory)
    val unsubColFrag = lazy(UnsubColFragmentFactory)

    /**
     * The initializer reads vm.articleId, so the first access must come after onViewCreated
     * assigns it; bindView makes that first access.
     */
    private val hotCommentFrag = lazy { HotCommentsFragment.newInstance(vm.articleId) }
    private val guessFrag = lazy { NowRecommendArticleFragment() }
    /**
     * AuthorListDialogFactory receives this fragment. The dialog's datas and adapter are updated
     * from authorSubData and from author_follow results.
     */
    private val authorListDialog = lazy(AuthorListDialogFactory(this))

    /**
     * Reset in onCreateView, so each new view measures its load time from its own inflation.
     */
    var startNs: Long = System.nanoTime()

    /**
     * Runs at construction, before vm exists. The callbacks read vm only when they are invoked.
     */
    init {
        CommentsAdapterDelegate().apply {
            onReplyClick = {
            }
            // Only positions inside allComments request more replies for that comment.
            onExpandReply = { pos ->
                val rowCount = vm.allComments.size
                if (pos in 0..<rowCount) {
                    vm.allComments[pos].apply {
                        vm.getMoreReplies(commentId(), vm.articleId)
                    }
                }
            }
            // With subPos null, the top-level comment is liked by its id; otherwise the reply is
            // liked by its id. The current like flag, pos and subPos are passed along.
            onLikeClick = { pos, subPos ->
                LogUtils.d("Like", "like: $pos $subPos")
                if (subPos == null) {
                    vm.allComments.getOrNull(pos)?.apply {
                        vm.like(this.commentId(), this.like, pos)
                    }
                } else {
                    vm.allComments.getOrNull(pos)?.apply {
                        totalReples?.getOrNull(subPos)?.apply {
                            vm.like(this.replayId(), this.like, pos, subPos)
                        }
                    }
                }
            }
            // With subPos null, this opens the comment author's page; otherwise it opens the reply
            // author's page. Out-of-range positions do nothing.
            onUserClick = { pos, subPos ->
                LogUtils.d("Comment", "onUserClick: $pos $subPos")
                if (subPos == null) {
                    vm.allComments.getOrNull(pos)?.apply {
                        router.goUserDetail(this.author().id.toString())
                    }
                } else {
                    vm.allComments.getOrNull(pos)?.apply {
                        totalReples?.getOrNull(subPos)?.apply {
                            router.goUserDetail(this.replyAuthor().id.toString())
                        }
                    }
                }
            }
        }

        val columnsDelegate = ColumnsAdapterDelegate()
        // Positions index vm.article.value.columns, not the columns field. A missing article or an
        // out-of-range position does nothing.
        columnsDelegate.onItemClick = { pos ->
            val articleColumns = vm.article.value?.columns ?: emptyList()
            if (pos >= 0 && articleColumns.size > pos) {
                ANLS.forceClickClick("articlePage", "column", "name", hashMapOf(
                    "columnID" to articleColumns[pos].ID(),
                    "articleID" to vm.articleId,
                    "columnName" to articleColumns[pos].name,
                    "articleName" to (vm.article.value?.title ?: ""),
                ))
                routeToColumnDetail(articleColumns[pos].ID())
            }
        }
        // Same handling as the vertical column list, for taps in the horizontal simple list.
        colSimpledelegate.onItemClick = { pos ->
            val articleColumns = vm.article.value?.columns ?: emptyList()
            if (pos >= 0 && articleColumns.size > pos) {
                ANLS.forceClickClick("articlePage", "column", "name", hashMapOf(
                    "columnID" to articleColumns[pos].ID(),
                    "articleID" to vm.articleId,
                    "columnName" to articleColumns[pos].name,
                    "articleName" to (vm.article.value?.title ?: ""),
                ))
                routeToColumnDetail(articleColumns[pos].ID())
            }
        }
        // ColumnClickHandler with this fragment handles subscribe buttons, and columnsDelegate is
        // the delegate added to colAdapter here.
        columnsDelegate.onSubBtnClick = ColumnClickHandler(this)
        colAdapter.addDelegate(columnsDelegate)
    }

    companion object {

        /**
         * Escapes text for a JavaScript template literal. Backslashes must be escaped first.
         * Otherwise the backslashes added for backticks and dollar signs would be doubled.
         * Example: a`b becomes a\`b, and ${x} becomes \${x}, so no interpolation runs.
         */
        internal fun escapeTemplateLiteral(text: String): String =
            text.replace("\\", "\\\\").replace("`", "\\`").replace("\$", "\\\$")

        /**
         * Puts the id under article_id, the key onViewCreated reads.
         */
        fun newInstance(id: String): AllNowArticleDetailFragment {
            val args = Bundle()
            args.putString("article_id", id)
            return AllNowArticleDetailFragment().apply {
                arguments = args
            }
        }

        fun actionStart(from: Fragment, id: String) {
            // Navigates through go_article_detail with the same article_id argument key.
            from.findNowNavController().actionStart(R.id.go_article_detail, bundleOf("article_id" to id))
        }
    }
}
