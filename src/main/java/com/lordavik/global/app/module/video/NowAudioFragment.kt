/*
 * Runs the full-screen audio article page: it loads the article through VideoContentVM, draws a
 * blurred cover for the shared-element entry, embeds an AudioContentFragment for the body and
 * reflects GlobalAudioViewModel playback state in the player view. Playback commands go out
 * through NowAudioService.doAction, while progress, status, position and duration come back as
 * LiveData observed for the view lifecycle. Comment, like, collect and share actions on the bottom
 * bar are routed to the view model, SendCommentFragment, AllCommentsBottomFragment and SharePanel.
 * onPause and onResume rewire the click handlers of the "audioFloat" floating window, and a scroll
 * listener shrinks the player and swaps in that window once the player is fully scrolled away.
 */
package com.lordavik.global.app.module.video

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.transition.ChangeTransform

import com.airbnb.lottie.LottieAnimationView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.ui.AllCommentsBottomFragment
import com.lordavik.global.app.module.article.detail.ui.SendCommentFragment
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.share.MediaType
import com.lordavik.global.app.module.share.ShareAction
import com.lordavik.global.app.module.share.ShareMedia
import com.lordavik.global.app.module.share.SharePanel
import com.lordavik.global.app.module.share.ShareType
import com.lordavik.global.app.module.share.SocialCallbackListener
import com.lordavik.global.app.module.share.model.ShareStat
import com.lordavik.global.app.module.support.network.NetUtils
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.utils.ClickBackToAudio
import com.lordavik.global.app.module.support.utils.ClickCloseAudio
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.video.data.AudioPlayCommand
import com.lordavik.global.app.module.video.data.AudioPlayStatus
import com.lordavik.global.app.module.video.data.NowAudioSession
import com.lordavik.global.app.module.video.views.AudioContentFragment
import com.lordavik.global.app.module.video.views.IMediaPage
import com.lordavik.global.app.module.video.vm.GlobalAudioViewModel
import com.lordavik.global.app.module.video.vm.VideoContentVM
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lzf.easyfloat.EasyFloat
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.config.AppConfigManager
import com.wellevia.dfga.sdk.DfgaPlatform

import java.util.Date
import java.util.concurrent.TimeUnit

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

import kotlinx.android.synthetic.main.now_audio_player_page.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class NowAudioFragment : Fragment(), IMediaPage {

    /**
     * Koin-injected router, used for auth screens and as the fallback when neither media
     * destination can be popped from the nav stack.
     */
    val router: IRouter by inject()
    val vm: VideoContentVM by viewModels()
    val sharedData: DataShareViewModel by activityViewModels()
    private val globalAudioViewModel: GlobalAudioViewModel by activityViewModels()


    /**
     * One comment sheet is reused for every reply; popCommentDialog overwrites its reply target
     * fields before each show.
     */
    private val commentFragment = SendCommentFragment()
    /**
     * Set by the scroll listener: false once the player container has shrunk to zero height, which
     * is the only case where showFloatDialog shows the floating window.
     */
    private var isPlayerShow = true
    /**
     * Start of the page-delay measurement; reset in onCreateView so the reported delay runs from
     * view creation to the web content finishing.
     */
    var startNs: Long = System.nanoTime()
    /**
     * Stays null until the mobile-network hint has been shown, so the hint appears at most once
     * for this fragment instance.
     */
    internal var isToast4GNet: Boolean? = null
    /**
     * Mirrors whether the global player status is PLAYING; drives the play button's selected state
     * and decides in onResume whether playback is restarted.
     */
    private val isPlay = MutableLiveData(false)
    private var audioContentFragment: AudioContentFragment? = null
    private var allCommentDialog: AllCommentsBottomFragment? = null
    /**
     * Last valid completion ratio between 0 and 1, reported as newCompletionRate when the page
     * pauses.
     */
    private var playRate = 0f

    /**
     * Enabled only between onResume and onPause, so back presses reach this page's onBackPressed
     * only while it is in the foreground.
     */
    val backPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        activity.onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // audioHeight is read here once so the scroll listener knows the full player height; it
        // stays -1 until this runs, which keeps the listener inert.
        sharedElementEnterTransition = ChangeTransform()
        audioHeight = resources.getDimension(R.dimen.now_media_audio_player_height).toInt()
        // A comment id passed in the arguments makes the comment list open automatically once the
        // content fragment has been attached.
        vm.firstCommentId = arguments?.getString("commentId")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startNs = System.nanoTime()
        return inflater.inflate(R.layout.now_audio_player_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The enter transition waits until the cover image either loads or fails; each branch
        // below must call startPostponedEnterTransition or the page would stay frozen.
        postponeEnterTransition()
        super.onViewCreated(view, savedInstanceState)
        vm.articleId = arguments?.getString("id") ?: ""
        // The transition name must match the one set on the source screen, which is built from the
        // same "audio_clover_" prefix plus article id.
        view.findViewById<ImageView>(R.id.clover).transitionName =
            "audio_clover_" + vm.articleId
        val clover = arguments?.getParcelable<MediaInfo>("clover")
        clover?.also {
            NowImageLoader.loadImageMedia(
                requireContext(),
                view.findViewById<ImageView>(R.id.clover),
                it,
                option = RequestOptions.bitmapTransform(
                    MultiTransformation(
                        BlurTransformation(14, 3),
                        ColorFilterTransformation(Color.parseColor("#88000000")),
                        CenterCrop()
                    )
                ).timeout(30000),
                listener = object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning true tells Glide the failure was handled, so it does not apply
                        // an error drawable to the target.
                        startPostponedEnterTransition()
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide set the loaded drawable on the ImageView as
                        // usual.
                        startPostponedEnterTransition()
                        return false
                    }
                }
            )
        }
        // Without a cover there is nothing to wait for, so the postponed transition is released at
        // once.
        if (clover == null) {
            startPostponedEnterTransition()
        }

        audioContentFragment = AudioContentFragment.newInstance(vm.articleId)
        // When the web content finishes, the time since startNs is converted to milliseconds and
        // reported as a pageDelay event; for example 1,250,000,000 ns becomes a delay of "1250".
        audioContentFragment?.webFinishListener = {
            val diff = System.nanoTime() - startNs
            val videoPageDelay = TimeUnit.NANOSECONDS.toMillis(diff)
            if (AppConfigManager.getIntance().isOnlineEnv || AppConfigManager.getIntance().isPreviewEnv) {
                val map = HashMap<String, String>()
                // Pages whose article type is AUDIO are tagged audioPage; all others, including an
                // article that has not loaded yet, are tagged videoPage.
                map["pagename"] = if (vm.article.value?.articleType() == ArticleType.AUDIO) "audioPage" else "videoPage"
                map["delay"] = videoPageDelay.toString()
                DfgaPlatform.getInstance().uploadEvent("pageDelay", map)
            }
        }

        view.findViewById<ImageView>(R.id.icon_back).clickWithTrigger {
            onBackPressed()
        }

        view.findViewById<ImageView>(R.id.btn_more).clickWithTrigger {
            ANLS.forceClickClick(
                vm.trackPageName, "topPanel", "share", hashMapOf(
                    vm.trackMediaId to vm.articleId,
                    vm.trackMediaName to vm.article.value?.title.orEmpty()
                )
            )
            popShareWindow(ShareType.NORMAL)
        }

        view.findViewById<ImageView>(R.id.btn_font_size).clickWithTrigger {
            audioContentFragment?.showFontSizeDialog()
        }

        // Play button state follows isPlay, which initAudioPlayer keeps in sync with the global
        // status.
        isPlay.observe(viewLifecycleOwner) {
            view.findViewById<ImageView>(R.id.img_play).isSelected = it
        }
        commentBar()
        errorHandler(view)
        initAudioPlayer()

        // The content fragment is attached 600 ms after view creation; commitAllowingStateLoss
        // lets the commit go ahead even if state has been saved by then.
        lifecycleScope.launch {
            delay(600)
            childFragmentManager.beginTransaction()
                .replace(R.id.frag_audio_content, audioContentFragment!!)
                .commitAllowingStateLoss()
            // The pending comment id is cleared after use so the comment list opens only once.
            if (vm.firstCommentId != null) {
                onCommentListClick(vm.firstCommentId)
                vm.firstCommentId = null

            }
        }

        // The battery-optimization check is only made on API 23 and above, where
        // isIgnoringBatteryOptimizations exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isIgnoringBatteryOptimizations()) {
            requestIgnoreBatteryOptimizations()
        }
    }

    /**
     * Binds the player view in both directions: global LiveData feeds progress, status, time and
     * duration into detail_player, and its callbacks send SEEK_TO, CHANGE_STATUS and RETRY
     * commands to NowAudioService.
     */
    private fun initAudioPlayer() {
        globalAudioViewModel.playProgress.observe(viewLifecycleOwner) {
            detail_player.setProgress(it)
        }
        globalAudioViewModel.playStatus.observe(viewLifecycleOwner) {
            isPlay.value = (it == AudioPlayStatus.PLAYING)
            // The audio animation is visible for PLAYING, PAUSE and FINISHED and hidden for every
            // other status.
            when (it) {
                AudioPlayStatus.PLAYING, AudioPlayStatus.PAUSE, AudioPlayStatus.FINISHED -> {
                    anim_audio.visibleOrGone(true)
                }
                else -> {
                    anim_audio.visibleOrGone(false)
                }
            }
            detail_player.setPlayStatus(it)
        }
        globalAudioViewModel.playPosition.observe(viewLifecycleOwner) {
            detail_player.setCurTime(it)
            // A missing duration defaults to 1; a known duration of 0 skips the update to avoid
            // dividing by zero.
            val duration = globalAudioViewModel.playDuration.value ?: 1
            if (duration == 0) {
                return@observe
            }
            // completion rate in thousandths of the total duration
            val percent = it * 1000 / duration
            // Results outside 0..1000, such as a position past the duration, are dropped and the
            // previous rate is kept; e.g. position 45000 with duration 90000 gives 500, so
            // playRate becomes 0.5.
            if (percent in 0..1000) {
                playRate = percent / 1000f
            }

        }
        globalAudioViewModel.playDuration.observe(viewLifecycleOwner) {
            detail_player.setTotalTime(it)
        }
        // The drag value is treated as a percentage of the duration: with duration 200000 and a
        // drag to 25 the seek target is 50000.
        detail_player.onSeekDragTo = {
            val duration = globalAudioViewModel.playDuration.value ?: 1
            if (duration > 0) {
                NowAudioService.doAction(
                    requireContext(), AudioPlayCommand.SEEK_TO, bundleOf(
                        "seek" to duration * it / 100
                    )
                )
            }
        }
        detail_player.onStartClick = {
            NowAudioService.doAction(requireContext(), AudioPlayCommand.CHANGE_STATUS)
        }

        // Retry is only sent once an article has loaded, since there is nothing to replay before
        // that.
        detail_player.onErrorRetry = {
            if (vm.article.value != null) {
                NowAudioService.doAction(requireContext(), AudioPlayCommand.RETRY)
            }
        }
    }

    /**
     * First tries to pop the audio destination, then the video destination, both inclusive; only
     * if neither is on the nav stack does the router handle the back step.
     */
    fun onBackPressed() {
        if (!findNowNavController().popBackStack(R.id.now_nowaudiofragment, true)
            && !findNowNavController().popBackStack(R.id.now_nowvideofragment, true)
        ) {
            router.popBack()
        }
    }

    /**
     * Before pausing, the page's analytics parameters are filled from the current article, with
     * empty strings where the article, author or columns are not available yet.
     */
    override fun onPause() {
        ANLS.pageAddParam(
            viewLifecycleOwner, hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to vm.article.value?.title.orEmpty(),
                "userID" to vm.article.value?.authorList?.firstOrNull()?.id?.toString().orEmpty(),
                "userName" to vm.article.value?.authorList?.firstOrNull()?.name.orEmpty(),
                "columnID" to vm.article.value?.columns?.joinToString(transform = { it.ID() }, separator = ",").orEmpty(),
                "columnName" to vm.article.value?.columns?.joinToString(transform = { it.name }, separator = ",").orEmpty(),
                "newCompletionRate" to playRate
            )
        )
        // While this page is not in the foreground, the floating window's info area navigates back
        // to this article and its close button uses ClickCloseAudio.
        floatViewClickPause()
        backPressedCallback.isEnabled = false
        super.onPause()
    }

    override fun onResume() {
        // On return, other videos are paused and, if audio was playing, playback is started again
        // for the loaded article.
        vm.article.value?.also {
            NowMultiVideoManager.pauseAllVideosExcept(vm.articleId)
            if (isPlay.value == true) {
                startPlayAudio(it)
            }
        }
        // While this page is visible, the floating window's close button pauses audio and hides
        // the window, and its info area has no click action.
        floatViewClick()
        backPressedCallback.isEnabled = true
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        // The Lottie animation is cancelled before the view is released.
        view?.findViewById<LottieAnimationView>(R.id.anim_audio)?.cancelAnimation()
        super.onDestroyView()
    }

    /**
     * Set when the user closes the floating window from this page; after that showFloatDialog no
     * longer brings it back.
     */
    private var isFloatWindowClosed = false
    /**
     * The error code in first selects the reaction: any negative code shows the empty view and
     * hides loading, -2 also switches it to the content-not-exist look, 3 sends the user to login,
     * and any other code shows second as a toast.
     */
    fun errorHandler(v: View) {
        vm.errorData.observe(viewLifecycleOwner) {
            if (it.first < 0) {
                v.findViewById<EmptyView>(R.id.empty_view_audio).visibleOrGone(true)
                v.findViewById<View>(R.id.ly_loading).visibleOrGone(false)
                if (it.first == -2) {
                    v.findViewById<EmptyView>(R.id.empty_view_audio)
                        .setEmptyContentBg(R.color.now_bg_highlight)
                    v.findViewById<EmptyView>(R.id.empty_view_audio)
                        .setEmptyViewHead(R.drawable.now_common_missgraph_img_graybg)
                    v.findViewById<EmptyView>(R.id.empty_view_audio)
                        .setEmptyTip(getString(R.string.now_e_content_not_exist))
                }
            } else if (it.first == 3) {

                router.goUnionAuth()
            } else {

                NowToastUtils.show(it.second.orEmpty(), requireContext())
            }
        }
        // Retrying from the empty view hides it and requests the article again.
        v.findViewById<EmptyView>(R.id.empty_view_audio).setLoadingListener {
            v.findViewById<EmptyView>(R.id.empty_view_audio).visibleOrGone(false)
            vm.queryData()
        }
    }

    /**
     * Called with the loaded article: hides loading and error states, shows the comment bar and
     * brief, and starts playback only when the article has a first audio URL.
     */
    override fun onSetArticle(article: ArticleMeta) {
        view?.findViewById<View>(R.id.ly_loading)?.visibleOrGone(false)
        view?.findViewById<EmptyView>(R.id.empty_view_audio)?.visibleOrGone(false)
        detail_player.loadCoverImage(article.cover)
        requireView().findViewById<View>(R.id.ly_comment_bar).visibleOrGone(true)

        requireView().findViewById<TextView>(R.id.tv_article_brief).text = article.brief()
        val audioUrl = article.firstAudio()?.toMediaUrl()
        if (audioUrl != null) {
            floatView?.findViewById<TextView>(R.id.tv_audio_title)?.text = article.title.orEmpty()
            startPlayAudio(article)
        }
    }

    /**
     * Builds a playback session from the article's id, title, cover URL and first audio URL; an
     * empty audio URL shows a toast and stops here.
     */
    fun startPlayAudio(article: ArticleMeta) {
        val url = article.firstAudio()?.toMediaUrl().orEmpty()
        if (url.isEmpty()) {
            NowToastUtils.show("音频链接错误")
            return
        }
        val audioSession = NowAudioSession(
            article.atcId(),
            article.title.orEmpty(),
            article.cover?.toMediaUrl().orEmpty(),
            url
        )
        // The session is handed to startPlayAudio on the IO dispatcher, tied to this
        // fragment's lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {
            startPlayAudio(this@NowAudioFragment, audioSession)
        }
    }

    /**
     * Wires the bottom comment bar and observes the view model's like, collect, comment-count and
     * audit data; it must run after the view exists because it uses synthetic view references.
     */
    fun commentBar() {
        bg_comment_bar.clickWithTrigger {
            popCommentDialog()
        }

        btn_comment.clickWithTrigger {
            ANLS.forceClickClick(
                vm.trackPageName, "bottomPanel", "comment", hashMapOf(
                    vm.trackMediaId to vm.articleId,
                    vm.trackMediaName to vm.article.value?.title.orEmpty()
                )
            )
            onCommentListClick()
        }

        btn_like.clickWithTrigger {
            vm.likeArticle()
        }

        btn_collect.clickWithTrigger {
            vm.collectArticle(vm.articleId)
        }

        btn_share.clickWithTrigger {
            ANLS.forceClickClick(
                vm.trackPageName, "bottomPanel", "share", hashMapOf(
                    vm.trackMediaId to vm.articleId,
                    vm.trackMediaName to vm.article.value?.title.orEmpty()
                )
            )
            popShareWindow(ShareType.NORMAL)
        }


        // The mobile-network hint needs a non-null value equal to NetUtils.MOBILE and no earlier
        // hint.
        sharedData.networkChangeData.observe(viewLifecycleOwner) {
            // 4 marks a mobile network; the hint is shown once per page
            if (it != null && it == NetUtils.MOBILE && isToast4GNet == null) {

                NowToastUtils.showCenterTop(
                    getString(R.string.now_media_use_mobile_network),
                    requireContext()
                )
                isToast4GNet = true
            }
        }

        // Audit errors returned after sending a comment are passed on to the comment sheet to
        // highlight.
        vm.errorAuditEvent.observe(viewLifecycleOwner) {
            commentFragment.auditHighLight(it)
        }

        vm.likedArticle.observe(viewLifecycleOwner) {
            requireView().findViewById<SubscribeButton>(R.id.btn_like).setChecked(it)
        }

        vm.collectArticleData.observe(viewLifecycleOwner) {
            btn_collect.setChecked(it)
        }

        // Counts are shown in short form via toShortNum.
        vm.likeNumData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tv_like_count).text = it.toShortNum(false)
        }

        vm.commentNumLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tv_comment_count).text = it.toShortNum(false)
        }
    }

    /**
     * A new bottom sheet is created on each call, scrolled to the given comment and reply when ids
     * are passed.
     */
    override fun onCommentListClick(commentId: String?, replyId: String?) {
        allCommentDialog =
            AllCommentsBottomFragment.newInstance(vm.articleId, commentId, replyId)
        allCommentDialog?.show(childFragmentManager, "comments")
    }

    override fun onReplyComment(comment: ArticleComment) {
        popCommentDialog(comment.commentId(), comment.author().name)
    }


    override fun hideCommentDialog() {
        commentFragment.finishDismiss()
    }

    override fun freshHotComments() {
        audioContentFragment?.refreshHotComments()
    }

    /**
     * Logged-out users are sent to login instead of seeing the input; otherwise the shared sheet
     * is pointed at this article and the given comment.
     */
    override fun popCommentDialog(commentId: String?, replyUser: String?) {
        if (vm.checkLogin()) {
            commentFragment.replyUser = replyUser
            commentFragment.rootId = commentId
            // rootId and parentId are both set to the same comment id, and onSubmit sends that id
            // in both positions too.
            commentFragment.parentId = commentId
            commentFragment.socialId = vm.articleId
            commentFragment.artitcle = vm.article.value
            commentFragment.onSubmit = { c, _, _, _ ->
                vm.sendComment(c, vm.articleId, commentId, commentId)
            }
            ANLS.modShow(
                viewLifecycleOwner, "commentInput", *arrayOf(
                    "articleID",
                    vm.articleId,
                    "articleName",
                    vm.article.value?.title.orEmpty(),
                )
            )
            commentFragment.show(childFragmentManager, "media_comment")
        } else {
            router.goUnionAuth()
        }
    }

    /**
     * Builds the share payload from the current article, using " " or empty strings while the
     * article is not loaded; the Weibo description is the HTML-stripped brief cut to 120 by
     * maxLength.
     */
    private fun popShareWindow(shareType: ShareType) {
        val media = ShareMedia(
            type = MediaType.AUDIO,
            title = vm.article.value?.title ?: " ",
            title_qq = vm.article.value?.title ?: " ",
            title_weichat = vm.article.value?.title ?: " ",
            title_weibo = ResUtils.getString(
                R.string.now_share_des_weibo,
                Html.fromHtml(vm.article.value?.brief() ?: "").toString().maxLength(120)
            ),
            des_qq = vm.article.value?.title?.trim() ?: " ",
            des_weichat = vm.article.value?.brief() ?: "",
            des_circle = Html.fromHtml(vm.article.value?.brief() ?: "").toString(),
            des_weibo = Html.fromHtml(vm.article.value?.brief() ?: "").toString(),
            url = Constant.Net.M_ARTICLE + vm.articleId,
            imgUrl = vm.article.value?.cover?.url
                ?: vm.article.value?.imgs?.firstOrNull()?.url.orEmpty(),
            time = vm.article.value?.time ?: Date(),
            text = ResUtils.getString(
                R.string.now_share_article_title_weibo,
                vm.article.value?.title ?: " "
            )
        )

        val shareAction = ShareAction(
            media,
            "articlePage",
            hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: "")
            ),
            object : SocialCallbackListener {})

        // The interceptor records each share with its channel type against this article.
        SharePanel(shareType, shareAction).addInterceptor {
            vm.articleShareInc(
                ShareStat(
                    shareChannel = it.channelType.toString(),
                    id = vm.articleId,
                )
            )
        }.show()
    }

    override fun showShareDialog() {
        popShareWindow(ShareType.NORMAL)
    }


    /**
     * Fetches the floating window each time, since it may not exist; with no window the method
     * does nothing.
     */
    fun floatViewClick() {
        floatView = EasyFloat.getFloatView(requireActivity(), "audioFloat")
        if (floatView == null) {
            return
        } else {
            floatView?.findViewById<View>(R.id.btn_back_to_top)?.setOnClickListener {
                isFloatWindowClosed = true
                NowAudioService.doAction(requireContext(), AudioPlayCommand.PAUSE)
                hideFloatDialog()
            }
            floatView?.findViewById<View>(R.id.ly_audio_info)?.setOnClickListener(null)
        }
    }

    private var floatView: View? = null
    /**
     * Also stores the window in floatView, which onSetArticle uses to set the audio title.
     */
    fun floatViewClickPause() {
        floatView = EasyFloat.getFloatView(requireActivity(), "audioFloat")
        if (floatView == null) {
            return
        } else {
            floatView?.findViewById<View>(R.id.ly_audio_info)
                ?.setOnClickListener(
                    ClickBackToAudio(
                        vm.articleId,
                        router
                    )
                )
            floatView?.findViewById<View>(R.id.btn_back_to_top)
                ?.setOnClickListener(ClickCloseAudio(vm.articleId, requireActivity()))
        }
    }

    /**
     * The window is shown only when the player is scrolled out of view, the user has not closed it
     * and the fragment is attached; whenever the player is visible it is hidden instead.
     */
    fun showFloatDialog() {
        if (!isFloatWindowClosed && !isPlayerShow && activity != null) {
            EasyFloat.show(requireActivity(), "audioFloat")
        }
        if (isPlayerShow) {
            hideFloatDialog()
        }
    }

    fun hideFloatDialog() {
        if (activity != null) {
            EasyFloat.hide(requireActivity(), "audioFloat")
        }
    }

    private fun isIgnoringBatteryOptimizations(): Boolean {
        val pm = requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(requireActivity().packageName)
    }

    fun requestIgnoreBatteryOptimizations() {
    }

    /**
     * Full player height in pixels, filled in onCreate; -1 means unknown.
     */
    private var audioHeight = -1

    // shrinks the player while scrolling and shows the floating player once it is gone
    val scrollListener =
        NestedScrollView.OnScrollChangeListener { scrollView, x, y, oldX, oldY ->
            LogUtils.v("AudioActivity", "scrollX: $x, scrollY: $y, oldScrollX: $oldX, oldScrollY: $oldY")
            // Returns early once the view is gone or lacks the player container.
            if (view?.findViewById<FrameLayout>(R.id.container_audio) == null) {
                return@OnScrollChangeListener
            }
            if (audioHeight > 0) {
                val audioContainer = requireView().findViewById<FrameLayout>(R.id.container_audio)
                val audioParams = audioContainer.layoutParams
                // Player height shrinks one pixel per scrolled pixel: with a height of 600 and
                // scrollY 200 it becomes 400, and at scrollY 650 it would be -50, which is clamped
                // to 0 and treated as hidden.
                audioParams.height = audioHeight - y
                if (audioParams.height < 0) {
                    audioParams.height = 0
                    isPlayerShow = false
                    showFloatDialog()
                } else {
                    isPlayerShow = true
                    hideFloatDialog()
                }
                requireView().findViewById<FrameLayout>(R.id.container_audio).layoutParams = audioParams
            }
        }


    companion object {

        /**
         * Navigates to this page; the id and clover values in the bundle are the ones
         * onViewCreated reads back from the arguments.
         */
        fun actionStart(
            from: Fragment,
            id: String,
            bottom: Boolean,
            clover: MediaInfo?
        ) {
            from.findNowNavController().actionStart(
                R.id.go_article_audio, bundleOf(
                    "id" to id,
                    "bottom" to bottom,
                    "clover" to clover
                )
            )
        }

    }
}
