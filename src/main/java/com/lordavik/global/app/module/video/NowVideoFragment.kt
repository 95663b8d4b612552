/*
 * Hosts the video detail page: it plays one article's video and shows its comment bar, like,
 * collect and share actions, loading and error states, and the back and fullscreen behaviour.
 * onViewCreated stores the article id, starts the shared cover transition and wires the player
 * callbacks, then sets the page up and queries data in a coroutine. When vm.article emits, the
 * player is built and the last read position is restored. The lifecycle methods keep one page
 * playing at a time through NowMultiVideoManager, save the playback position and completion rate,
 * and toggle status bar colours. curPlay is read everywhere so that calls reach the fullscreen
 * copy of the player while it exists.
 */
package com.lordavik.global.app.module.video

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionInflater
import androidx.viewpager2.widget.ViewPager2
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.ui.SendCommentFragment
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.share.MediaType
import com.lordavik.global.app.module.share.ShareAction
import com.lordavik.global.app.module.share.ShareMedia
import com.lordavik.global.app.module.share.SharePanel
import com.lordavik.global.app.module.share.ShareType
import com.lordavik.global.app.module.share.model.ShareStat
import com.lordavik.global.app.module.support.network.NetUtils
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.video.data.AudioPlayCommand
import com.lordavik.global.app.module.video.views.IMediaPage
import com.lordavik.global.app.module.video.views.INowPlayingShow
import com.lordavik.global.app.module.video.views.NowMediaPlayer
import com.lordavik.global.app.module.video.vm.IMediaPlayNext
import com.lordavik.global.app.module.video.vm.VideoContentVM
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.SeekParameters
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.config.AppConfigManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.wellevia.dfga.sdk.DfgaPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

class NowVideoFragment : Fragment(), IMediaPage {

    /**
     * Set to true once the player reports onPrepared and never reset here; together with isPause
     * it decides whether configuration changes are forwarded to the player.
     */
    private var isPlay = false
    /**
     * True between onPause and onResume, so rotation is ignored while the page is in the
     * background.
     */
    private var isPause = false
    private var orientationUtils: OrientationUtils? = null
    /**
     * Null until the mobile-network toast has been shown; it is then set to true so the toast
     * appears at most once per fragment instance.
     */
    internal var isToast4GNet: Boolean? = null
    /**
     * Filled outside this file; index 1 is treated as the comment tab by showCommentCount and
     * switchTab(1).
     */
    internal val tabViews = ArrayList<View>()
    /**
     * One dialog instance is reused for every comment popup, so each popup overwrites its reply
     * fields and onSubmit before showing.
     */
    private val commentFragment = SendCommentFragment()
    val router: IRouter by inject()

    val vm: VideoContentVM by viewModels()
    val sharedData: DataShareViewModel by activityViewModels()

    /**
     * Overwritten in onCreateView; onSetArticle measures the page delay from that moment.
     */
    var startNs = System.nanoTime()

    /**
     * Routes system back to onBackPressed; onPause disables it and onResume enables it again, so
     * it only intercepts back while the page is resumed.
     */
    val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)

        // The move transition animates the shared cover image whose transitionName is set in
        // onViewCreated.
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext())
                .inflateTransition(android.R.transition.move)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Restarts the timing baseline each time the view is recreated, not only on the first
        // create.
        startNs = System.nanoTime()

        return inflater.inflate(R.layout.now_video_player_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The enter transition is held until the cover is ready. Every branch below calls
        // startPostponedEnterTransition (load success, load failure, no cover, no arguments),
        // otherwise the page would stay blank waiting for the transition.
        postponeEnterTransition()
        super.onViewCreated(view, savedInstanceState)
        // A missing id gives an empty string rather than null; vm.articleId is used as the key for
        // the player tag, the multi-video map and analytics.
        val articleId = arguments?.getString("id") ?: ""
        vm.articleId = articleId

        // The tag ties this player to its article so NowMultiVideoManager can pause or release it
        // per article id.
        requireView().findViewById<NowMediaPlayer>(R.id.detail_player).setPlayTag(vm.articleId)


        requireView().findViewById<ImageView>(R.id.clover).run {
            // Must match the name used by the source view for the shared element to animate, e.g.
            // article "42" gives "media_clover_42".
            transitionName = "media_clover_" + vm.articleId
            // load cover
            arguments?.run {
                getParcelable<MediaInfo>("clover")?.also { clover ->
                    NowImageLoader.loadImageMedia(
                        requireContext(),
                        requireView().findViewById<ImageView>(R.id.clover),
                        clover,
                        listener = object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean,
                            ): Boolean {
                                startPostponedEnterTransition()
                                // Returning false lets Glide still deliver the result to the
                                // ImageView; only the transition is released here.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean,
                            ): Boolean {
                                startPostponedEnterTransition()
                                return false
                            }
                        }
                    )
                } ?: kotlin.run {
                    startPostponedEnterTransition()
                }
            } ?: kotlin.run {
                startPostponedEnterTransition()
            }
        }
        // Other pages' videos are paused before this page builds its own player.
        NowMultiVideoManager.pauseAllVideos()
        initPlayNextDownCounter()
        requireView().findViewById<NowMediaPlayer>(R.id.detail_player).fullscreenButton.clickWithTrigger {
            // orientationUtils is only created in initMediaPlayer, so this click relies on the
            // player having been set up first.
            orientationUtils!!.resolveByClick()
            //第一个参数是否需要隐藏actionbar，第二个参数是否需要隐藏statusbar
            requireView().findViewById<NowMediaPlayer>(R.id.detail_player)
                .startWindowFullscreen(requireContext(), true, false)
        }
        requireView().findViewById<NowMediaPlayer>(R.id.detail_player).backButton.setOnClickListener {
            onBackPressed()
        }

        // curPlay is the fullscreen player if one exists, so the play-next hooks attach to
        // whichever player is visible when this runs.
        curPlay.setPlayNextMedia(object : IMediaPlayNext {
            override fun onStopTimer() {
            }

            // Leaves fullscreen and returns to portrait before reporting the manual skip to
            // analytics.
            override fun onManualPlayNext() {
                requireView().findViewById<NowMediaPlayer>(R.id.detail_player).exitFullScreen()
                GSYVideoManager.backFromWindowFull(requireContext())
                orientationUtils?.backToProtVideo()

                // The next item is the first "guess you like" entry; if that list is null or empty
                // it falls back to the current article, which must already be loaded here.
                val meta = vm.guessULike.value?.run {
                    firstOrNull()
                } ?: vm.article.value!!
                ANLS.forceClickClick(
                    vm.trackPageName, "nextVideo", "", hashMapOf(
                        vm.trackMediaId to vm.articleId,
                        vm.trackMediaName to (vm.article.value?.title ?: ""),
                        "nextArticleID" to meta.atcId(),
                        "nextArticleName" to (meta.title ?: "")
                    )
                )
            }

            // Opens the same candidate as onManualPlayNext. If neither exists it navigates with an
            // empty id and the COMMON type; singleTop keeps the stack from growing with repeated
            // video pages.
            override fun onPlayNext() {
                val meta = vm.guessULike.value?.run {
                    firstOrNull()
                } ?: vm.article.value
                router.goArticle(
                    meta?.atcId() ?: "",
                    mediaType = meta?.articleType() ?: ArticleType.COMMON,
                    singleTop = true
                )
            }

        })

        requireView().findViewById<NowMediaPlayer>(R.id.detail_player)
            .setPlayingShow(object : INowPlayingShow {
                // status true means the player controls are showing. The more button follows it,
                // and in fullscreen the system UI is switched between plain fullscreen (status
                // true) and immersive with the navigation bar hidden (status false).
                override fun onPlayingShowOrClear(status: Boolean) {
                    requireView().findViewById<ImageView>(R.id.btn_more).visibleOrGone(status)
                    if (requireView().findViewById<NowMediaPlayer>(R.id.detail_player).isIfCurrentIsFullscreen) {
                        // 沉浸式
                        WindowUtils.setTransparentStatusBar(requireActivity().window)
                        // 全面屏横屏，收回刘海
                        requireActivity().window.decorView.systemUiVisibility = if (status) {
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                        } else {
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                        }
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.btn_more).clickWithTrigger {
            ANLS.forceClickClick(
                vm.trackPageName, "topPanel", "more", hashMapOf(
                    vm.trackMediaId to vm.articleId,
                    vm.trackMediaName to (vm.article.value?.title ?: ""),
                )
            )
            // The top-bar more button and the bottom share button open the same NORMAL share
            // panel.
            popShareWindow(ShareType.NORMAL)
        }
        // Error observers are attached before the first query so an early failure is not missed.
        errorHandler(view)

        // load view data
        lifecycleScope.launch {
            VideoPageSetup(this@NowVideoFragment).setUp()
            vm.queryData()
        }
    }

    /**
     * Called from the article observer on every emission; the early return keeps a playing video
     * from being rebuilt when the article LiveData emits again.
     */
    private fun initMediaPlayer(url: String, title: String, id: String) {
        if (curPlay.isInPlayingState) {
            return
        }

        // Auto-rotation starts disabled and is only enabled in onPrepared, once a video is
        // actually ready.
        orientationUtils = OrientationUtils(activity, requireView().findViewById<NowMediaPlayer>(R.id.detail_player)).apply {
            isEnable = false
        }
        val urlMap: MutableMap<String, String> = HashMap()
        urlMap["ee"] = "33"
        urlMap["allowCrossProtocolRedirects"] = "true"
        // Builds the player config on the main detail_player view; touch gestures are on,
        // auto-rotate and auto fullscreen are off, and the play tag is the article id used by
        // NowMultiVideoManager.
        GSYVideoOptionBuilder()
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(url)
            .setPlayTag(id)
            .setMapHeadData(urlMap)
            .setCacheWithPlay(false)
            .setVideoTitle(title)
            .setEnlargeImageRes(R.drawable.now_common_media_zoom_icon)
            .setShrinkImageRes(R.drawable.now_common_exit_full_screen)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    Debuger.printfError("***** onPrepared **** " + objects[0])
                    Debuger.printfError("***** onPrepared **** " + objects[1])

                    // pause the players of other pages
                    NowMultiVideoManager.instance().forEach {
                        if (it.key != vm.articleId) {
                            it.value.onPause(it.key)
                        }
                    }

                    super.onPrepared(url, *objects)

                    WindowUtils.setStatusBarColor(requireActivity().window, Color.BLACK)

                    requireView().findViewById<View>(R.id.bg_video).visibleOrGone(true)

                    // From here on, rotation follows the player's isRotateWithSystem setting.
                    orientationUtils!!.isEnable =
                        requireView().findViewById<NowMediaPlayer>(R.id.detail_player).isRotateWithSystem
                    isPlay = true
                    val player =
                        requireView().findViewById<NowMediaPlayer>(R.id.detail_player).gsyVideoManager.player
                    // With the ExoPlayer engine, seeks snap to the next sync frame, which trades
                    // exact position for faster seeking.
                    if (player is Exo2PlayerManager) {
                        (requireView().findViewById<NowMediaPlayer>(R.id.detail_player).gsyVideoManager.player as Exo2PlayerManager).setSeekParameter(
                            SeekParameters.NEXT_SYNC
                        )
                        Debuger.printfError("***** setSeekParameter **** ")
                    }
                }

                // Entering fullscreen hides the status bar and makes it transparent;
                // onQuitFullscreen sets it back to black.
                override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                    // 沉浸式
                    requireActivity().window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                    WindowUtils.setStatusBarColor(requireActivity().window, Color.TRANSPARENT)
                    super.onEnterFullscreen(url, *objects)
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[0]) //title
                    Debuger.printfError("***** onEnterFullscreen **** " + objects[1]) //当前全屏player
                }

                // After seekbar or touch seeks, both inline and fullscreen, the current player is
                // resumed so a seek also restarts paused playback.
                override fun onClickSeekbar(url: String?, vararg objects: Any?) {
                    super.onClickSeekbar(url, *objects)
                    curPlay!!.onVideoResume()
                }

                override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
                    super.onClickSeekbarFullscreen(url, *objects)
                    curPlay!!.onVideoResume()
                }

                override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
                    super.onTouchScreenSeekPosition(url, *objects)

                    curPlay!!.onVideoResume()
                }

                // Shows the next-play prompt for the first recommended item or, failing that, the
                // current article, and stores position 0 so the next visit starts from the
                // beginning.
                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                    (vm.guessULike.value?.run { firstOrNull() } ?: vm.article.value)?.let { curPlay.showNextPlay(it) }
                    vm.recordReadPos(0)
                }

                // Start and play errors both show a message chosen by connectivity: the network
                // text when offline, otherwise the generic text.
                override fun onClickStartError(url: String?, vararg objects: Any?) {
                    if (!NetworkUtils.isAvailable(requireContext())) {
                        curPlay!!.showNetworkError(R.string.now_err_oops_network)
                    } else {
                        curPlay!!.showNetworkError(R.string.now_err_oops_unknown)
                    }

                }

                override fun onPlayError(url: String?, vararg objects: Any?) {
                    if (!NetworkUtils.isAvailable(requireContext())) {
                        curPlay!!.showNetworkError(R.string.now_err_oops_network)
                    } else {
                        curPlay!!.showNetworkError(R.string.now_err_oops_unknown)
                    }
                }

                // Leaving fullscreen restores portrait and the black status bar used while the
                // page plays.
                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[0]) //title
                    Debuger.printfError("***** onQuitFullscreen **** " + objects[1]) //当前非全屏player
                    orientationUtils?.backToProtVideo()
                    WindowUtils.setStatusBarColor(requireActivity().window, Color.BLACK)
                }
            })
            .setLockClickListener(object : LockClickListener {
                // While the screen is locked, orientation handling is off; unlocking turns it back
                // on.
                override fun onClick(view: View?, lock: Boolean) {
                    orientationUtils?.isEnable = !lock
                }
            })
            .setGSYVideoProgressListener(GSYVideoProgressListener { _, _, _, _ -> })
            .build(requireView().findViewById<NowMediaPlayer>(R.id.detail_player))

        // The saved position is restored off the main thread after the player is built.
        lifecycleScope.launch(Dispatchers.IO) { LastReadPositionRestorer(this@NowVideoFragment).restore() }
    }

    /**
     * Reports the time from view creation to article arrival, e.g. 450,000,000 ns gives "450",
     * tagged audioPage for AUDIO articles and videoPage otherwise (null type counts as COMMON).
     */
    override fun onSetArticle(article: ArticleMeta) {
        // page performance for article
        val now = System.nanoTime()
        val diff = now - startNs
        val ms = TimeUnit.NANOSECONDS.toMillis(diff)
        // Uploaded only in the online or preview environment.
        if (AppConfigManager.getIntance().isOnlineEnv || AppConfigManager.getIntance().isPreviewEnv) {
            DfgaPlatform.getInstance().uploadEvent(
                "pageDelay",
                hashMapOf(
                    "pagename" to (if ((article.articleType()
                            ?: ArticleType.COMMON) == ArticleType.AUDIO
                    ) "audioPage" else "videoPage"),
                    "delay" to ms.toString()
                )
            )
        }

        // Article arrival ends the loading state and reveals the comment bar.
        requireView().findViewById<View>(R.id.ly_loading).visibleOrGone(false)
        requireView().findViewById<View>(R.id.ly_comment_bar).visibleOrGone(true)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Returns to portrait first. If the manager exits fullscreen for this article, that alone
     * consumes the back press.
     */
    fun onBackPressed() {
        val orientationUtils = orientationUtils
        orientationUtils?.backToProtVideo()
        if (NowMultiVideoManager.backFromWindowFull(requireContext(), vm.articleId)) {
            return
        }

        // Pops to and including the video or the audio destination, trying video first; only if
        // neither is on the stack does the router handle back.
        if (!(findNowNavController().popBackStack(
                R.id.now_nowvideofragment,
                true
            ) || findNowNavController()
                .popBackStack(R.id.now_nowaudiofragment, true))
        ) {
            router.popBack()
        }
    }


    override fun onPause() {
        // Completion rate in hundredths of a percent, guarded against zero duration. E.g. position
        // 30,000 of 120,000 gives 2,500, sent as 0.25; any value outside 0..10000 is sent as 0.
        val percent = if (curPlay.gsyVideoManager.duration <= 0) 0L else {
            10000 * curPlay.gsyVideoManager.currentPosition / curPlay.gsyVideoManager.duration
        }

        ANLS.pageAddParam(
            viewLifecycleOwner,
            hashMapOf(
                "articleID" to vm.articleId,
                "articleName" to (vm.article.value?.title ?: ""),
                "userID" to (vm.article.value?.authorList?.firstOrNull()?.id?.toString() ?: ""),
                "userName" to (vm.article.value?.authorList?.firstOrNull()?.name ?: ""),
                "columnID" to (vm.article.value?.columns?.joinToString(",") { it.ID() }
                    ?: ""),
                "columnName" to (vm.article.value?.columns?.joinToString(
                    ","
                ) { it.name ?: "" } ?: ""),
                "newCompletionRate" to ((if (percent in 0L..10000L) percent else 0L).toDouble() / 10000),
            )
        )
        // The page's black status bar is swapped back to transparent before the next screen shows.
        WindowUtils.setStatusBarColor(requireActivity().window, Color.TRANSPARENT)
        backPressedCallback.isEnabled = false
        curPlay.onVideoPause()
        super.onPause()
        // Set after super.onPause so onConfigChange ignores rotations from now on.
        isPause = true
    }

    override fun onResume() {
        WindowUtils.setStatusBarColor(requireActivity().window, Color.BLACK)
        WindowUtils.setDarkStatus(requireActivity().window)

        // The activity forwards configuration changes to this lambda only between onResume and
        // onStop.
        backPressedCallback.isEnabled = true
        (activity as NowHomeActivity).onConfigChange = onConfigChange

        // Background audio is paused and every other article's video stopped, so this page's video
        // is the only sound source.
        NowAudioService.doAction(requireContext(), AudioPlayCommand.PAUSE)
        NowMultiVideoManager.pauseAllVideosExcept(vm.articleId)

        // Playback resumes for the player in use, which can be the fullscreen copy.
        curPlay.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onStop() {
        // A finished video stores position 0 so reopening starts from the beginning; otherwise the
        // current position is stored.
        if (requireView().findViewById<NowMediaPlayer>(R.id.detail_player).currentState == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE) {
           vm.recordReadPos(0)
        } else {
            vm.recordReadPos(requireView().findViewById<NowMediaPlayer>(R.id.detail_player).gsyVideoManager.currentPosition)
        }

        super.onStop()
        (this.activity as NowHomeActivity).onConfigChange = null
    }

    override fun onDestroyView() {
        // The manager's listener is cleared before the view goes away, so engine callbacks stop
        // reaching this page.
        requireView().findViewById<NowMediaPlayer>(R.id.detail_player).gsyVideoManager.setListener(null)
        super.onDestroyView()
        curPlay.onVideoPause()
        // release this page's player engine after a short delay
        val videoManager = NowMultiVideoManager.instance()[vm.articleId]
        // The engine is looked up by article id and released 500 ms later rather than at once.
        videoManager?.releaseMediaPlayerDelay(500)
        curPlay.release()
        if (orientationUtils != null) orientationUtils!!.releaseListener()
    }

    override fun onDestroy() {
        WindowUtils.setLightStatus(requireActivity().window)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onConfigChange(newConfig)
    }

    override fun freshHotComments() {

    }

    /**
     * While fullscreen is active the player library shows a separate full-window player, so reads
     * and commands go to that one; otherwise the inline detail_player is used.
     */
    internal val curPlay: NowMediaPlayer
        get() =
            if (requireView().findViewById<NowMediaPlayer>(R.id.detail_player).fullWindowPlayer != null) {
                requireView().findViewById<NowMediaPlayer>(R.id.detail_player)
                    .fullWindowPlayer as NowMediaPlayer
            } else requireView().findViewById<NowMediaPlayer>(R.id.detail_player)


    /**
     * Writes the short-form count into the comment tab badge and hides the badge when the count is
     * 0; nothing happens if tab 1 does not exist yet.
     */
    fun showCommentCount(commentCount: Long) {
        tabViews.getOrNull(1)
            ?.findViewById<TextView>(R.id.tv_count)
            ?.text = commentCount.toShortNum()
        tabViews.getOrNull(1)
            ?.findViewById<TextView>(R.id.tv_count)?.visibleOrGone(commentCount > 0)
    }


    /**
     * Forwarded to the player only while a video has been prepared and the page is not paused.
     */
    val onConfigChange: (newConfig: Configuration) -> Unit = { newConfig ->
        if (isPlay && !isPause) {
            requireView().findViewById<NowMediaPlayer>(R.id.detail_player)
                .onConfigurationChanged(activity, newConfig, orientationUtils, true, true)
        }
    }


    /**
     * errorData pairs a code with a message. Negative codes show the empty view (-2 also switches
     * it to the content-missing look), 3 sends the user to sign-in, and any other code shows the
     * message as a toast (empty if null).
     */
    fun errorHandler(v: View) {
        vm.errorData.observe(viewLifecycleOwner, Observer {
            // Any error ends the loading state first.
            v.findViewById<View>(R.id.ly_loading).visibleOrGone(false)
            if (it.first < 0) {
                v.findViewById<EmptyView>(R.id.empty_view_video).visibleOrGone(it.first != 0)
                if (it.first == -2) {
                    v.findViewById<EmptyView>(R.id.empty_view_video)
                        .setEmptyContentBg(R.color.now_bg_highlight)
                    v.findViewById<EmptyView>(R.id.empty_view_video)
                        .setEmptyViewHead(R.drawable.now_common_missgraph_img_graybg)
                    v.findViewById<EmptyView>(R.id.empty_view_video)
                        .setEmptyTip(getString(R.string.now_e_content_not_exist))
                }
            } else if (it.first == 3) {
                router.goUnionAuth()
            } else {
                NowToastUtils.show(it.second.orEmpty(), requireContext())
            }
        })
        // Tapping the empty view hides it and queries the article data again.
        v.findViewById<EmptyView>(R.id.empty_view_video).setLoadingListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                v.findViewById<EmptyView>(R.id.empty_view_video).visibleOrGone(false)
                vm.queryData()
            }
        })

    }

    private fun initPlayNextDownCounter() {
    }

    /**
     * Pages the tab pager with animation; onCommentListClick uses index 1 for the comment tab.
     */
    fun switchTab(pos: Int) {
        requireView().findViewById<ViewPager2>(R.id.vp).setCurrentItem(pos, true)
    }

    /**
     * Wires the bottom bar: comment input, comment list, like, collect and share buttons, plus
     * observers that keep their checked states and counts in sync with the view model.
     */
    fun commentBar() {
        // Default submit handler; popCommentDialog replaces it each time the dialog opens.
        commentFragment.onSubmit = { comment, replyUser, socialId, rootId ->
            vm.sendComment(comment, replyUser, socialId, rootId)
        }
        requireView().findViewById<View>(R.id.bg_comment_bar).clickWithTrigger {
            popCommentDialog()
        }
        requireView().findViewById<ImageView>(R.id.btn_comment).clickWithTrigger {
            ANLS.forceClickClick(
                vm.trackPageName, "bottomPanel", "comment", hashMapOf(
                    vm.trackMediaId to vm.articleId,
                    vm.trackMediaName to (vm.article.value?.title ?: ""),
                )
            )

            // Switches the pager to the comment tab.
            onCommentListClick()
        }
        requireView().findViewById<SubscribeButton>(R.id.btn_like).clickWithTrigger {
            vm.likeArticle()
        }
        requireView().findViewById<SubscribeButton>(R.id.btn_collect).clickWithTrigger {
            vm.collectArticle(vm.articleId)
        }
        requireView().findViewById<ImageView>(R.id.btn_share).clickWithTrigger {
            ANLS.forceClickClick(
                vm.trackPageName, "bottomPanel", "share", hashMapOf(
                    vm.trackMediaId to vm.articleId,
                    vm.trackMediaName to (vm.article.value?.title ?: ""),
                )
            )

            showShareDialog()
        }
        // Shows the mobile-network toast the first time the shared network state reports
        // NetUtils.MOBILE, then never again for this fragment.
        sharedData.networkChangeData.observe(viewLifecycleOwner, Observer {
            it?.run {
                // 4: mobile network
                if (this == NetUtils.MOBILE && isToast4GNet == null) {
                    NowToastUtils.showCenterTop(
                        getString(R.string.now_media_use_mobile_network),
                        requireContext()
                    )
                    isToast4GNet = true
                }
            }

        })
        // Passes the view model's audit error event to the comment dialog.
        vm.errorAuditEvent.observe(viewLifecycleOwner, Observer {
            commentFragment.auditHighLight(it)
        })
        vm.likedArticle.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SubscribeButton>(R.id.btn_like).setChecked(it)
        })
        vm.collectArticleData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SubscribeButton>(R.id.btn_collect).setChecked(it)
        })
        vm.likeNumData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_like_count).text = it.toShortNum(false)
        })
        // Updates both the bottom bar count and the comment tab badge.
        vm.commentNumLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_comment_count).text = it.toShortNum(false)
            showCommentCount(it)

        })
        // Each article emission shows the comment bar and, if the first video has a media URL,
        // tries to build the player; initMediaPlayer ignores the call while a video is already
        // playing.
        vm.article.observe(viewLifecycleOwner, Observer { art ->
            requireView().findViewById<View>(R.id.ly_comment_bar).visibleOrGone(true)
            art.firstVideo()?.run {
                toMediaUrl()?.let {
                    LogUtils.v("NowMediaPlayer", "video url: $it")
                    initMediaPlayer(it, art.title ?: "", art.atcId())
                }
            }
        })
    }

    /**
     * Logged-out users are sent to sign-in. Otherwise the shared dialog gets the reply target and
     * the article, and its submit handler is set again before showing.
     */
    override fun popCommentDialog(commentId: String?, replyUser: String?) {
        if (vm.checkLogin()) {
            commentFragment.replyUser = replyUser
            commentFragment.rootId = commentId
            commentFragment.parentId = commentId
            commentFragment.socialId = vm.articleId
            commentFragment.artitcle = vm.article.value
            commentFragment.onSubmit = { comment, replyUser, socialId, root ->
                vm.sendComment(comment, vm.articleId, commentId, commentId)
            }
            ANLS.modShow(
                viewLifecycleOwner,
                "commentInput",
                "articleID",
                vm.articleId,
                "articleName",
                vm.article.value?.title ?: ""
            )

            // Shown from the parent fragment manager under the tag "media_comment".
            commentFragment.show(parentFragmentManager, "media_comment")
        } else {
            router.goUnionAuth()
        }
    }

    override fun hideCommentDialog() {
        commentFragment.finishDismiss()
    }

    /**
     * Both ids are ignored; any request only switches to the comment tab.
     */
    override fun onCommentListClick(commentId: String?, replyId: String?) {
        switchTab(1)
    }

    /**
     * Opens the input as a reply, with the comment's id as root and parent and its author's name
     * as the reply user.
     */
    override fun onReplyComment(comment: ArticleComment) {
        popCommentDialog(comment.commentId(), comment.author().name)
    }

    /**
     * Builds the share payload from the current article. Title-based fields fall back to a single
     * space, and the content text is the brief with HTML stripped and passed through
     * maxLength(120).
     */
    private fun popShareWindow(type: ShareType) {
        val shareTitle = vm.article.value?.title ?: " "
        val shareDesc = vm.article.value?.title ?: " "
        val shareSub = vm.article.value?.title ?: " "
        val shareContent =
            ResUtils.getString(
                R.string.now_share_des_weibo, Html.fromHtml(vm.article.value?.brief()
                    ?: "").toString().maxLength(120)
            )
        // Only the title is trimmed; a missing title becomes a single space.
        val shareIntro = vm.article.value?.title.let {
            it?.trim()
        } ?: " "
        val shareBrief = vm.article.value?.brief() ?: ""
        val shareShortBrief: String = Html.fromHtml(vm.article.value?.brief() ?: "").toString()
        val shareHttpIntro: String = Html.fromHtml(vm.article.value?.brief() ?: "").toString()
        val shareArticleTitle =
            ResUtils.getString(
                R.string.now_share_article_title_weibo, vm.article.value?.title
                    ?: " "
            )
        val obj = Constant.Net.M_ARTICLE + vm.articleId
        val now = vm.article.value?.time ?: Date()
        var cover: MediaInfo? = vm.article.value?.run { cover }
        // The share image is the cover URL, then the first image URL, and finally an empty string.
        val img = if (cover == null || cover.url == null) {
            (vm.article.value?.imgs?.run { firstOrNull() }?.url)
        } else {
            cover.url
        }
        val shareMedia =
            ShareMedia(
                MediaType.VIDEO,
                shareIntro,
                shareDesc,
                shareTitle,
                shareSub,
                shareContent,
                shareBrief,
                shareShortBrief,
                shareHttpIntro,
                "",
                shareArticleTitle,
                img ?: "",
                null,
                "",
                obj,
                now
            )
        val extParams = hashMapOf<String, Any?>(
            "articleID" to vm.articleId,
            "articleName" to (vm.article.value?.title ?: "")
        )
        val shareAction =
            ShareAction(shareMedia, "articlePage", extParams, ShareActionListener())
        // Each share through the panel records a share stat with the chosen channel for this
        // article.
        SharePanel(type, shareAction).addInterceptor {
            vm.articleShareInc(ShareStat(id = vm.articleId, shareChannel = it.channelType.toString()))
        }.show()
    }

    override fun showShareDialog() {
       popShareWindow(ShareType.NORMAL)
    }

    companion object {
        /**
         * Navigates to the video page with "id", "bottom" and "clover" arguments; onViewCreated
         * reads "id" for the article and "clover" for the transition cover.
         */
        fun actionStart(
            from: Fragment,
            id: String,
            bottomEnable: Boolean,
            clover: MediaInfo?
        ) {
            from.findNowNavController()
                .actionStart(
                    R.id.go_article_video,
                    bundleOf("id" to id, "bottom" to bottomEnable, "clover" to clover)
                )
        }
    }
}
