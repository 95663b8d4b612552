/*
 * Runs the home feed screen: a pull-to-refresh list whose content comes from AllNowPresenter,
 * which reports back through the IView methods (the loading, error, empty and content states, plus
 * the refresh and load-more results). onViewCreated attaches observers on the activity-scoped
 * NowHomeViewModel and UserCenterViewModel, then gotoMain starts the upgrade check, the config
 * fetch, the first feed load and the notification prompt. The first feed result installs the
 * adapter and a scroll listener that fades the top bar and slides a header image taken from the
 * first "ghn_recommendA" item. While the fragment is resumed, a Timer asks the view model every
 * five minutes whether newer articles exist, using presenter.timestamp, which the needRefresh
 * observer keeps current.
 */
package com.lordavik.global.app.module.homepage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.OnDoubleClickListener
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.global.upgrade.UpgradePopupWindow
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.discover.ui.DiscoverFragment
import com.lordavik.global.app.module.homepage.adapter.HomePagerAdapter
import com.lordavik.global.app.module.homepage.contract.IView
import com.lordavik.global.app.module.homepage.model.HomePushConfig
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.presenter.AllNowPresenter
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.ui.LoadingView
import com.lordavik.global.app.module.support.ui.SubscribeOpenNotificationDialog
import com.lordavik.global.app.module.support.utils.NowCrashUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.NowLogUtils
import com.lordavik.global.app.module.support.utils.PermissionHandler
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.fadeIn
import com.lordavik.global.app.module.support.utils.fadeOut
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.widget.scrollToPositionWithOffset
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.usercenter.ui.UserCenterFragment
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxFragment
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AllNowHomeFragment : RxFragment(), IView<FragmentEvent> {
    /**
     * Created in onCreate, so anything that reads it, including the lazy adapter, must run after
     * onCreate.
     */
    private lateinit var presenter: AllNowPresenter<FragmentEvent>
    private var upgradePopupWindow: UpgradePopupWindow? = null
    /**
     * Lazy so that construction waits until presenter exists; the first access is in
     * onGetHistoryOnGoingList.
     */
    private val adapter: HomePagerAdapter by lazy {
        HomePagerAdapter(this, presenter)
    }

    private val agreementFile = "sp_file"
    private val agreementParam = "PRIVACY_AGREEMENT"
    /**
     * Read once when the fragment object is constructed; savePrivacyNative sets both this field
     * and the stored preference, which keeps them in step.
     */
    private var privacyEnable: Boolean =
        PreferenceUtils.getBooleanPreference(agreementFile, agreementParam, false)
    /**
     * Stays false until the first loginStatus emission, so that emission is swallowed and only
     * later login changes trigger a refresh.
     */
    private var init: Boolean = false
    private val userViewModel: UserCenterViewModel by activityViewModels()
    private val homeViewModel: NowHomeViewModel by activityViewModels()

    /**
     * Delay in milliseconds (20 s) before the new-articles pill fades out again.
     */
    private val fadeOutTime = 20000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AllNowPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_allnow_homepage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts before the observers below are attached; LiveData hands its latest value
        // to a newly active observer, so a result that is already posted is still delivered.
        beforeLoadMain()
        homeViewModel.upgradeLiveData.observe(viewLifecycleOwner, Observer {
            // A null upgrade is ignored; the window is kept so onDestroyView can dismiss it.
            it?.let { upgrade ->
                upgradePopupWindow = UpgradePopupWindow(requireActivity(), upgrade).show()
            }
        })

        // The subscription icon is visible only while the latest config has isSubscribe set.
        homeViewModel.appConfig.observe(viewLifecycleOwner, Observer { result ->
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript).visibleOrGone(result.isSubscribe)
        })
        homeViewModel.needRefresh.observe(viewLifecycleOwner, Observer {
            // The pill is faded in now and faded out fadeOutTime later; the delayed step looks up
            // the view through the nullable view property because the fragment's view may be gone
            // by then, and any exception is reported instead of thrown.
            if (it.isHasNewArticle) {
                ANLS.modShow(viewLifecycleOwner,"newMessage")
                requireView().findViewById<TextView>(R.id.tv_homepage_refresh).fadeIn()
                requireView().findViewById<TextView>(R.id.tv_homepage_refresh)
                    .postDelayed({
                        try {
                            this@AllNowHomeFragment.view?.findViewById<TextView>(R.id.tv_homepage_refresh)
                                ?.fadeOut()
                        } catch (e: Exception) {
                            NowCrashUtils.customExceptionReport("fadeOut Exception", e)
                        }
                    }, fadeOutTime)
            }
            // Updated on every emission, even when nothing is new, so the next poll sends the
            // server's nextTimestamp.
            presenter.timestamp = it.nextTimestamp
        })
        requireView().findViewById<TextView>(R.id.tv_homepage_refresh).setOnClickListener {
            ANLS.forceClickClick("homePage","newMessage","")
            // refresh() scrolls to the top and calls autoRefresh, which ends up in onRefresh
            // below.
            refresh()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview_allNow_homepage).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The pill is hidden through post, so it runs from the view's message queue
                    // after this callback returns.
                    presenter.refreshHomeFeedList()
                    requireView().findViewById<TextView>(R.id.tv_homepage_refresh).post {
                        requireView().findViewById<TextView>(R.id.tv_homepage_refresh).visibleOrGone(false)
                    }
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter.loadMoreHomeFeedList()
                }
            })

        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .setRefreshCallback { state ->
                when (state) {
                    RefreshState.PullDownToRefresh -> {
                        hideLogo()
                    }
                    RefreshState.PullDownCanceled -> {
                        showLogo()
                    }
                    RefreshState.RefreshFinish -> {
                        showLogo()
                    }
                    else -> {
                    }
                }
            }
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .setRefreshProgressListener { headHeight, realScroll ->
                requireView().findViewById<FrameLayout>(R.id.fl_headBack).layoutParams.height =
                    ResUtils.dp2pxInSize(470f) + realScroll
                requireView().findViewById<FrameLayout>(R.id.fl_headBack).requestLayout()
            }
        // The update toast stays hidden until a refresh reports new items.
        requireView().findViewById<TextView>(R.id.txt_allNow_homepage_toast).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).setLoadingListener {
            // Retry from the error view repeats the upgrade check and the first feed load, but not
            // the config fetch or the notification prompt.
            homeViewModel.checkUpgrade()
            presenter.getHomeFeedList()
        }
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_logo)
            .setOnClickListener(object : OnDoubleClickListener() {
                // A double tap on the logo scrolls to the top and then opens the home page again.
                override fun doubleClick(v: View) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerview_allNow_homepage)
                        .scrollToPosition(0)
                    findNowNavController().actionStart(R.id.launch_home_page)
                }
            })
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_personal)
            .clickWithTrigger {
                ANLS.clickClick(viewLifecycleOwner,"personalCenter","")
                UserCenterFragment.actionStart(this@AllNowHomeFragment)
            }
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript)
            .clickWithTrigger {
                ANLS.clickClick(viewLifecycleOwner,"subscriberCenter","")
                DiscoverFragment.actionStart(this@AllNowHomeFragment)
            }
        userViewModel.loginStatus.observe(viewLifecycleOwner, Observer {
            // After the first emission, every login change refreshes the feed and sets
            // forceUpdate, so onRefreshSucceed replaces the whole list instead of merging it.
            if (init) {
                refresh()
                forceUpdate = true
            } else {
                init = true
            }
        })
        userViewModel.unReadTotal.observe(viewLifecycleOwner, Observer {
            // The dot is hidden when unreadMsg is null or not above 0 and unreadSub is not true.
            // For example, unreadMsg 0 with unreadSub null hides it, and unreadMsg 0 with
            // unreadSub true shows it.
            if ((userViewModel.unReadTotal.value?.unreadMsg ?: 0) <= 0 && userViewModel.unReadTotal.value?.unreadSub != true) {
                requireView().findViewById<View>(R.id.img_allnow_home_unread).visibility =
                    View.GONE
            } else {
                requireView().findViewById<View>(R.id.img_allnow_home_unread).visibility =
                    View.VISIBLE
            }
        })
    }

    private fun beforeLoadMain() {
        gotoMain()
    }

    private fun checkPrivacy() {
        // Runs only while the agreement has not been accepted. It needs the host to be
        // NowHomeActivity, because the cast throws otherwise. If the activity is not yet init, the
        // dialog is stored in its loadMain to run later.
        if (!privacyEnable) {
            onLoading()
            if ((activity as NowHomeActivity).init) {
                showPrivacyDialog()
            } else {
                (activity as NowHomeActivity).loadMain = {
                    showPrivacyDialog()
                }
            }
        }
    }

    private fun savePrivacyNative() {
        privacyEnable = true
        PreferenceUtils.saveBooleanPreference(agreementFile, agreementParam, true)
    }

    private fun showPrivacyDialog() {
        // Any dialog already under the "privacy" tag is dismissed first, so only one is showing;
        // confirming saves the acceptance and then runs gotoMain.
        if (parentFragmentManager.findFragmentByTag("privacy") != null) {
            (parentFragmentManager.findFragmentByTag("privacy") as PrivacyDialog).dismissAllowingStateLoss()
        }
        val privacyDialog = PrivacyDialog()

        privacyDialog.onConfirm = {
            savePrivacyNative()
            gotoMain()
        }
        privacyDialog.show(parentFragmentManager, "privacy")
    }

    private fun gotoMain() {
        // Starts the upgrade check, the config fetch, the first feed page and the notification
        // prompt; their results come back through the observers and IView callbacks.
        homeViewModel.checkUpgrade()
        homeViewModel.getAppConfig()
        presenter.getHomeFeedList()
        showOpenNotification()
    }

    private fun showOpenNotification() {
        try {
            // The dialog is offered only while notifications are disabled for the app.
            val notifications = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
            val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            val historicalRecord = (PreferenceUtils.getObjectPreference(
                "now_config", "home_push_config"
            ) as HomePushConfig?)
            var needShow = !notifications
            // A stored record counts only if its versionName equals "1.4.2"; then the prompt is
            // suppressed when fewer than 3 days have passed or it has been shown 2 or more times.
            // Example: a record with day 100 and count 1 is suppressed on day 102 (2 < 3); on day
            // 104 it shows and the count becomes 2, after which it is always suppressed.
            if (needShow && "1.4.2" == historicalRecord?.versionName) {
                needShow = !((today - historicalRecord!!.day) < 3 || historicalRecord.count >= 2)
            }
            if (needShow) {
                SubscribeOpenNotificationDialog{
                    // The record is saved only from the dialog's callback; a missing record or one
                    // with another versionName starts the count again at 1.
                    PreferenceUtils.saveObjectPreference("now_config", "home_push_config", HomePushConfig(today, "1.4.2", if ("1.4.2" == historicalRecord?.versionName) historicalRecord!!.count + 1 else 1))
                }.show(parentFragmentManager, "")
            }
        }catch (e:Exception){
            // Any failure while reading preferences or showing the dialog is reported, and the
            // screen carries on.
            NowCrashUtils.customExceptionReport("open notification dialog",e)
        }

    }

    private fun showLogo() {
        // showLogo and hideLogo animate alpha on the same four navbar views over 350 ms; the
        // unread dot is included so it fades with the icons.
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_logo).animate()
            .setDuration(350).alpha(1f)
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript).animate()
            .setDuration(350).alpha(1f)
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_personal).animate()
            .setDuration(350).alpha(1f)
        requireView().findViewById<View>(R.id.img_allnow_home_unread).animate()
            .setDuration(350).alpha(1f)
    }

    private fun hideLogo() {
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_logo).animate()
            .setDuration(350).alpha(0f)
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript).animate()
            .setDuration(350).alpha(0f)
        requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_personal).animate()
            .setDuration(350).alpha(0f)
        requireView().findViewById<View>(R.id.img_allnow_home_unread).animate()
            .setDuration(350).alpha(0f)
    }

    private fun refresh() {
        (requireView().findViewById<RecyclerView>(R.id.recyclerview_allNow_homepage).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .autoRefresh()
        requireView().findViewById<TextView>(R.id.tv_homepage_refresh).visibleOrGone(false)
    }

    override fun onResume() {
        super.onResume()
        // Records the presenter's current page for analytics on every resume.
        ANLS.pageAddParam(viewLifecycleOwner,"newPageNum",presenter.currentPage.toString())
        // Unread counts are fetched only for a fully authed user; otherwise the dot is hidden
        // right away.
        if (UserManager.isAuthedFully()) {
            userViewModel.getMsgUnread()
            userViewModel.getSubUnread()
        } else {
            requireView().findViewById<View>(R.id.img_allnow_home_unread).visibility = View.GONE
        }
        checkRefresh()
    }

    /**
     * A new Timer is created on every checkRefresh call (from onResume) and cancelled and cleared
     * in onPause.
     */
    private var timer: Timer? = null
    /**
     * Set by the login observer and read and cleared in onRefreshSucceed.
     */
    var forceUpdate = false

    private fun checkRefresh() {
        // An immediate check runs only when a timestamp is already known (> 0). The periodic task
        // fires every 5 * 60 * 1000 = 300000 ms, first after one full period, on the Timer's own
        // thread, and it sends the timestamp even when it is 0.
        if (presenter.timestamp > 0) {
            homeViewModel.checkRefresh(presenter.timestamp)
        }
        timer = Timer()
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                homeViewModel.checkRefresh(presenter.timestamp)
            }
        }, 5 * 60 * 1000, 5 * 60 * 1000)
    }

    override fun onLoading() {
        // The four state methods show at most one of the loading, error and empty views; onContent
        // hides all three so the list shows through.
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
    }

    override fun onError() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.VISIBLE
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
    }

    override fun onEmpty() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
    }

    override fun onContent() {
        requireView().findViewById<LoadingView>(R.id.loading_view).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
    }

    override fun onGetHistoryOnGoingList(list: List<ArticleVO>, recommendListSzie: Int) {
        ANLS.pageAddParam(viewLifecycleOwner,"newPageNum",presenter.currentPage.toString())
        onContent()
        // The adapter receives a fresh mutable copy of the list and is set on the RecyclerView
        // each time this result arrives.
        adapter.itemList = list.toMutableList()
        adapter.recommendListSzie = recommendListSzie
        requireView().findViewById<RecyclerView>(R.id.recyclerview_allNow_homepage).adapter =
            adapter
        val chooseHead = list.firstOrNull { it.type == "ghn_recommendA" }
        // hasHead is captured by the scroll listener below, so the header only moves when this
        // first result had a "ghn_recommendA" item.
        val hasHead = makeHeadBack(chooseHead)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_allNow_homepage)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Pixel sizes: the top bar covers 100 dp, and the header can move up by as much as
                // 370 dp.
                val topBarHeight = dp2pxInSize(context!!, 100f)
                val hideTotalY: Int = -dp2pxInSize(context!!, 370f)
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val index: Int = layoutManager.findFirstVisibleItemPosition()
                    var scale = 0f
                    var hideScale = 0f
                    // With the first item at the top, scale stays 0 until it has scrolled past
                    // half of (height - bar), then climbs to 1. Example: height 1000, bar 300, top
                    // -500 gives minDistance max(500 - 350, 0) * 2 = 300, so scale = 300 / 700 ≈
                    // 0.43 and hideScale = 500 / 700 ≈ 0.71. Past the first item, scale is 1 and
                    // hideScale stays 0; with no items (index -1) both stay 0.
                    if (index >= 0) {
                        if (index > 0) {
                            scale = 1f
                        } else {
                            layoutManager.findViewByPosition(index)?.let { v ->
                                val minDistance =
                                    max((-v.top - (v.height - topBarHeight) / 2), 0) * 2
                                val maxDistance =
                                    (v.height - topBarHeight).toFloat()
                                hideScale = -v.top.toFloat() / (v.height - topBarHeight)
                                scale = minDistance / maxDistance
                            }
                        }
                    }
                    setTopBarProgress(scale)
                    if (hasHead) {
                        // Moves the header up in proportion to hideScale, e.g. 0.71 × 370 dp ≈ 264
                        // dp; when hideScale is 0 the header's y goes back to 0.
                        requireView().findViewById<FrameLayout>(R.id.fl_headBack).y =
                            hideTotalY * hideScale
                    }
                }
            })
    }

    private fun makeHeadBack(item: ArticleVO?): Boolean {
        // Loads the item's cover, in its original URL form, together with its thumbnails into the
        // header image, with a large placeholder; the return value tells the caller whether a
        // header exists.
        if (item != null) {
            NowImageLoader.loadImageMedia(
                requireContext(),
                view = requireView().findViewById<ImageView>(R.id.img_headBack),
                media = MediaInfo.instance(item.coverImg.toUrlOrigin(),item.thumbnails),
                placeHolder = R.drawable.now_default_img_large
            )
            return true
        }
        return false
    }

    private fun setTopBarProgress(p: Float) {
        // progress is clamped to 0..1 and mapped to an alpha of 0..255. Above 0.5, the
        // light-background icons use 255 × p; at or below 0.5, the black-background icons use 255
        // × (1 - p). Example: p = 0.3 gives black icons at 178 and a bar background at 76; p = 0.5
        // gives black icons at 127.
        var progress = p
        if (progress > 1) progress = 1f
        if (progress < 0) progress = 0f
        val topBarAlphaProgress = (255 * progress).toInt()
        val topBarDownAlphaProgress = (255 * (1 - progress)).toInt()
        if (progress > 1 - progress) {
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_logo)
                .setImageResource(R.drawable.now_common_logo_lightbg)
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_logo)
                .imageAlpha = topBarAlphaProgress
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript)
                .setImageResource(R.drawable.now_icon_home_navbar_subscript_lightbg)
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript).imageAlpha =
                topBarAlphaProgress
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_personal)
                .setImageResource(R.drawable.now_icon_home_navbar_personal_lightbg)
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_personal).imageAlpha =
                topBarAlphaProgress
        } else {
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_logo)
                .setImageResource(R.drawable.now_common_logo_blackbg)
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_logo).imageAlpha =
                topBarDownAlphaProgress
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript)
                .setImageResource(R.drawable.now_icon_home_navbar_subscript_blackbg)
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_subscript).imageAlpha =
                topBarDownAlphaProgress
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_personal)
                .setImageResource(R.drawable.now_icon_home_navbar_personal_blackbg)
            requireView().findViewById<ImageView>(R.id.img_allnow_home_navbar_personal).imageAlpha =
                topBarDownAlphaProgress
        }
        // mutate() gives this view its own drawable state, so changing the alpha does not affect
        // other users of the same drawable.
        requireView().findViewById<RelativeLayout>(R.id.ll_allNow_homepage_topBar).background.mutate().alpha =
            topBarAlphaProgress
    }

    override fun onLoadMoreFailed() {
        // Passes false to tell the refresh layout that this load-more attempt failed.
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .finishLoadMore(false)
    }

    override fun onLoadMoreSucceed(list: List<ArticleVO>) {
        ANLS.pageAddParam(viewLifecycleOwner,"newPageNum",presenter.currentPage.toString())
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .finishLoadMore(true)
        // New items are appended after the layout is told the load succeeded.
        adapter.add(list)

    }

    override fun onLoadMoreFinished() {
        ANLS.pageAddParam(viewLifecycleOwner,"newPageNum",presenter.currentPage.toString())
        // Tells the refresh layout there is no more data, so it stops asking for further pages.
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .finishLoadMoreWithNoMoreData()
    }

    override fun onRefreshFailed() {
        ANLS.pageAddParam(viewLifecycleOwner,"newPageNum",presenter.currentPage.toString())
        requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
            .finishRefresh(false)

    }

    override fun onRefreshSucceed(list: List<ArticleVO>, updateSize: Int) {
        ANLS.pageAddParam(viewLifecycleOwner,"newPageNum",presenter.currentPage.toString())
        // Runs on the main dispatcher; the header image is reloaded from the new list on every
        // successful refresh.
        GlobalScope.launch(Dispatchers.Main) {
            val chooseHead = list.firstOrNull { it.type == "ghn_recommendA" }
            makeHeadBack(chooseHead)
            // A forced update (after a login change) replaces the whole list and redraws it, then
            // clears the flag.
            if (forceUpdate) {
                requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
                    .finishRefresh(true)
                adapter.itemList = list.toMutableList()
                adapter.notifyDataSetChanged()
                forceUpdate = false
            } else {
                requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_allNow_homepage)
                    .finishRefresh(true)
                // adapter.refresh merges the new list and returns a position, which is used only
                // when updateSize > 0.
                val position = adapter.refresh(list)
                NowLogUtils.d("home refresh position = $position")
                if (updateSize > 0) {
                    // Shows the update count for 2 s and scrolls so that the returned position
                    // sits 100 dp below the top, under the top bar.
                    requireView().findViewById<TextView>(R.id.txt_allNow_homepage_toast).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_allNow_homepage_toast).text =
                        requireContext().resources.getString(
                            R.string.now_ghnow_toast_update,
                            updateSize
                        )
                    requireView().findViewById<TextView>(R.id.txt_allNow_homepage_toast)
                        .postDelayed({
                            // Uses the nullable view because the fragment's view may be destroyed
                            // within the 2 s delay.
                            this@AllNowHomeFragment.view?.findViewById<TextView>(R.id.txt_allNow_homepage_toast)?.visibility =
                                View.GONE
                        }, 2000)
                    requireView().findViewById<RecyclerView>(R.id.recyclerview_allNow_homepage)
                        .scrollToPositionWithOffset(position, ResUtils.dp2pxInSize(100f))
                }

            }


        }

    }

    override fun onPause() {
        super.onPause()
        // Stops polling while paused; the next onResume starts a new Timer through checkRefresh.
        timer?.cancel()
        timer = null
    }

    override fun onDestroyView() {
        // Dismisses the upgrade popup before the view goes away, so it does not outlive this
        // fragment's view.
        upgradePopupWindow?.dismiss()
        super.onDestroyView()
    }

    var permissionHandler = PermissionHandler(this)
}
