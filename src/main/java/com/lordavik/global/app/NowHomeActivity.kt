/*
 * Hosts the app's home screen and acts as the process-wide hub: it gates startup behind a privacy
 * dialog and a phone-permission dialog, routes deep links from intents, push extras and the
 * clipboard to in-app pages through the injected router, and relays share, permission and network
 * results to shared view models. onCreate loads the Koin modules that expose this activity's
 * router and its two shared view models; onDestroy unloads them. Startup runs checkPrivacy, then
 * checkPermission, then beforeLoadHomePage, which starts the upgrade and config requests. It also
 * binds the audio service and owns the draggable audio float window that service updates.
 */
package com.lordavik.global.app

import android.Manifest
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.global.upgrade.UpgradePopupWindow
import com.lordavik.global.app.module.DataShareViewModel
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.ArticleTypeUtils
import com.lordavik.global.app.module.homepage.ui.PrivacyDialog
import com.lordavik.global.app.module.homepage.ui.StartUpPermissionDialog
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.share.ChannelType
import com.lordavik.global.app.module.share.SocialCallbackListener
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NetStateReceiver
import com.lordavik.global.app.module.support.network.NetUtils
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import com.lordavik.global.app.module.support.ui.GlobalLoadingDialog
import com.lordavik.global.app.module.support.ui.SubscribeOpenNotificationDialog
import com.lordavik.global.app.module.support.utils.ClipBoardUtil
import com.lordavik.global.app.module.support.utils.NowCrashUtils
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.PermissionHandler
import com.lordavik.global.app.module.support.widget.softinput.HeightProvider
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.usercenter.ui.UnionAuthFragment
import com.lordavik.global.app.module.video.NowAudioService
import com.lordavik.global.app.module.video.NowMultiVideoManager
import com.lordavik.global.app.module.video.data.AudioPlayCommand
import com.lordavik.global.app.module.video.data.AudioPlayStatus
import com.lordavik.global.app.module.video.vm.GlobalAudioViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.brimemex.dls.marble.common.analysis.ANLS
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.umeng.message.PushAgent
import com.wellevia.accountsdk.utils.LoadingUtil
import com.wellevia.accountsdk.utils.TempUtil
import io.netopen.hotbitmapgg.library.view.RingProgressBar
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module

class NowHomeActivity : AppCompatActivity(), OnApplyWindowInsetsListener {
    private val viewModel: NowHomeViewModel by viewModels()
    private lateinit var heightProvider: HeightProvider
    private var isProcessPermission: Boolean = false
    /**
     * Resolved lazily from Koin, so it is only usable after onCreate has loaded activityModule and
     * libRouter.
     */
    val router : IRouter by inject()
    /**
     * Both view models are scoped to this activity; dataShareModule republishes these same
     * instances through Koin so code without a reference to the activity shares their state.
     */
    internal val dataShareViewModel : DataShareViewModel by viewModels()
    internal val globalAudioViewModel : GlobalAudioViewModel by viewModels()
    var netWorkStateReceiver: NetStateReceiver? = null

    /**
     * Each single returns the activity's existing view model instead of building one, so every
     * Koin lookup yields the instance tied to this activity until onDestroy unloads the module.
     */
    private val dataShareModule = module(createdAtStart = false,override = false) {
        single {
            dataShareViewModel//定义为单例
        }

        single {
            globalAudioViewModel//定义为单例
        }
    }
    var globalLoading : GlobalLoadingDialog? = null
    /**
     * Each call creates a new dialog and replaces the reference, so hideGlobalDialog dismisses
     * only the most recently shown one.
     */
    fun showGlobalDialog(){
        globalLoading = GlobalLoadingDialog()
        globalLoading?.show(supportFragmentManager, "global")
    }

    fun hideGlobalDialog(){
        // dismissAllowingStateLoss lets this run after state has been saved without throwing;
        // nothing happens if no dialog was ever shown.
        globalLoading?.dismissAllowingStateLoss()
    }

    /**
     * Set only by showPermissionDialog and run by initPermission once startup permissions are
     * granted; while null, a grant only flips init.
     */
    var loadMain : (()->Unit)? = null

    var permissionHandler: PermissionHandler = PermissionHandler(this)

    /**
     * auidoService stays null until it is assigned, and every call on it uses a safe call, so
     * audio hooks do nothing before the service connects.
     */
    val audioServiceConnect = AudioServiceConnection(this)
    var auidoService: NowAudioService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // picks up its attributes.
        setTheme(R.style.NowAppTheme)
        super.onCreate(savedInstanceState)
        commonTrack()
        setContentView(R.layout.now_home_activity)
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)
        defaultGlide()
        // Must come before any use of router or the Koin-shared view models, including the
        // deep-link handling a few lines below.
        loadKoinModules(listOf(activityModule, libRouter, dataShareModule))
        checkPrivacy()
        initFloatWindow()
        bindPush()
        // A non-blank title in the launch extras marks the launch as coming from a notification,
        // which turns on the click tracking inside distributeUri.
        val title = intent.extras?.getString("title") ?: ""
        distributeUri(intent?.data, title, !title.isBlank())
        dispatchExtra(intent?.extras)

        watchSubscribe()

        initNetworkChange()

        // Every soft keyboard height change is published on the "softInputKey" LiveData of the
        // shared view model, where other screens can observe it.
        heightProvider = HeightProvider(this).init().setHeightListener { height ->
            dataShareViewModel.getLiveData<Int>("softInputKey").value = height
        }
        registerAudioListener()
        val intent = Intent(this, NowAudioService::class.java)
        // BIND_AUTO_CREATE starts the service if needed; onDestroy pairs this with unbindService.
        bindService(intent, audioServiceConnect, BIND_AUTO_CREATE)
    }

    override fun onResume() {
        // libRouter is loaded again on every resume, before super.onResume, in addition to the
        // load in onCreate.
        loadKoinModules(listOf(libRouter))
        super.onResume()
        // Checked on each resume so a supported link copied in another app opens as soon as the
        // user comes back.
        parsePasteBoard()
    }

    /**
     * Runs once startup permissions are settled: shows the new-version welcome image at most once,
     * then asks for upgrade info and app config and may show the notification prompt.
     */
    fun beforeLoadHomePage() {
        //已升级版本不再显示新版本引导页
        if (!PreferenceUtils.getBooleanPreference("now_config",
                "welcome_new_version_140",
                false)) {
            // The flag is saved right after the image is set up, so only this launch shows it;
            // tapping the image hides it, and every later launch hides it at once.
            findViewById<ImageView>(R.id.img_welcome)?.apply {
                setImageResource(R.drawable.now_new_version_welcome)
                setOnClickListener {
                    visibleOrGone(false)
                }
            }
            PreferenceUtils.saveBooleanPreference("now_config",
                "welcome_new_version_140",
                true)
        } else {
            findViewById<ImageView>(R.id.img_welcome)?.visibleOrGone(false)
        }

        // Upgrade info comes back through upgradeLiveData, which watchSubscribe observes to show
        // the popup.
        viewModel.checkUpgrade()
        viewModel.getAppConfig()
        showOpenNotification()
    }

    private val agreementFile = "sp_file"
    private val agreementParam = "PRIVACY_AGREEMENT"

    /**
     * Read once when the activity object is built; savePrivacyNative keeps this copy and the
     * stored preference in step.
     */
    private var privacyEnable =
        PreferenceUtils.getBooleanPreference(agreementFile, agreementParam, false)


    /**
     * First step of startup: without stored consent the privacy dialog is shown and its confirm
     * button continues into checkPermission.
     */
    fun checkPrivacy() {
        if (!privacyEnable) {
            showPrivacyDialog()
        } else {
            //直接进入
            checkPermission()
        }
    }

    private fun savePrivacyNative() {
        privacyEnable = true
        PreferenceUtils.saveBooleanPreference(agreementFile, agreementParam, true)
    }

    private fun showPrivacyDialog() {
        //关闭已存在的隐私弹窗
        if (supportFragmentManager.findFragmentByTag("privacy") != null) {
            (supportFragmentManager.findFragmentByTag("privacy") as PrivacyDialog).dismissAllowingStateLoss()
        }
        val privacyDialog = PrivacyDialog()
        privacyDialog.onConfirm = {
            savePrivacyNative()
            checkPermission()
        }
        privacyDialog.show(supportFragmentManager, "privacy")
    }

    /**
     * With every startup permission already granted the home page loads straight away; otherwise
     * the explanation dialog takes over.
     */
    private fun checkPermission() {
        //过滤已有权限
        if (checkPhonePermission()) {
            lifecycleScope.launch {
                beforeLoadHomePage()
            }
        } else {
            showPermissionDialog()
        }
    }

    private fun showPermissionDialog() {
        //双开的可能性
        if (isProcessPermission) return
        isProcessPermission = true
        val startUpPermissionDialog = StartUpPermissionDialog()
        // Closes the dialog, clears the guard and continues startup; stored here so initPermission
        // can finish the flow from either permission callback.
        loadMain = {
            startUpPermissionDialog.dismissAllowingStateLoss()
            isProcessPermission = false
            beforeLoadHomePage()
        }
        startUpPermissionDialog.onAgreeClick = {
            requestPhonePermission()
        }

        startUpPermissionDialog.show(supportFragmentManager, "request_permission")
    }

    /**
     * The receiver writes network type changes into the shared networkChangeData LiveData, which
     * is cast to MutableLiveData so it can be written; onDestroy unregisters it.
     */
    fun initNetworkChange() {
        netWorkStateReceiver =
            NetStateReceiver(netState = dataShareViewModel.networkChangeData as MutableLiveData<NetUtils.NetType>)
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netWorkStateReceiver, filter)
    }

    /**
     * Clipboard text is URL-decoded first, so a percent-encoded deep link is accepted; only the
     * marble and allnow schemes are routed, and the clipboard is cleared so the same link does not
     * open again on the next resume.
     */
    fun parsePasteBoard() {
        ClipBoardUtil.getClipBoardText(this) { pasteStr ->
            LogUtils.e("Home", "pasteStr:${pasteStr}")
            if (pasteStr.trim().isNotEmpty()) {
                try {
                    kotlin.run {
                        val url = URLDecoder.decode(pasteStr.trim(), StandardCharsets.UTF_8.toString())
                        val uri = Uri.parse(url)
                        if (uri.scheme == "marble" || uri.scheme == "allnow") {
                            // Uses the default isNotificationClick of true, so links taken from
                            // the clipboard are tracked as notification clicks with an empty
                            // title.
                            distributeUri(uri)
                            ClipBoardUtil.cleanClipBoardText(this)
                        }
                    }
                } catch (e: Exception) {
                    // A malformed escape sequence in the text makes URLDecoder throw; the
                    // exception is logged here and the text is ignored.
                    LogUtils.e("Home", e.localizedMessage)
                }

            }
        }
    }

    /*文章订阅和取消订阅统一处理逻辑*/
    private fun watchSubscribe() {
        // The LiveData keys are the network interface's class name plus ".subscribe" or ".follow",
        // and both go to the same observer so subscribing and following share one result handler.
        dataShareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".subscribe")
            .observe(this, WatchSubscribeObserver<Any>(this))
        dataShareViewModel.getLiveData<InterfaceInfo>(NetAPIs.IAllNow::class.java.name + ".follow")
            .observe(this, WatchSubscribeObserver<Any>(this))

        viewModel.upgradeLiveData.observe(this, Observer { it ->
            if (it == null) return@Observer
            // The popup is kept in a field so onDestroy can dismiss it with the activity.
            upgradePopupWindow = UpgradePopupWindow(this, it).show()

        })
    }

    private var upgradePopupWindow: UpgradePopupWindow? = null
    /**
     * Shows the notification prompt only if notifications are off, the stored close count is below
     * 2, and at least 3 whole days have passed since the last close time.
     */
    internal fun showOpenNotification() {
        try {
            val isNotificationEnabled =
                NotificationManagerCompat.from(this@NowHomeActivity).areNotificationsEnabled()
            //第n次关闭通知引导权限
            val closeNum = PreferenceUtils.getIntPreference("now_config",
                "close_notification_count",
                0)
            //上一次关闭通知引导权限的时间
            val lastClickTime = PreferenceUtils.getLongPreference("now_config",
                "close_notification_last_time",
                0L)
            //间隔天数
            val gapDays =
                (System.currentTimeMillis() - lastClickTime) / 1000 / 3600 / 24

            //关闭通知超过3天 关闭时候的弹窗达到次数未超过2次(首次不存在的通知关闭权限弹框),再次弹窗警告一次.
            if (!isNotificationEnabled && closeNum < 2 && gapDays >= 3) {
                SubscribeOpenNotificationDialog(CloseNotificationCount)
                    .show(supportFragmentManager, "subscribe open notification")
            }
        } catch (e: Exception) {
            // Failures are sent to the crash reporter instead of being thrown, so a problem with
            // the prompt cannot block loading the home page.
            NowCrashUtils.customExceptionReport("open notification dialog", e)
        }
    }

    val permissionsAtStartUp = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Returns true only when the handler reports every entry of permissionsAtStartUp as held.
     */
    fun checkPhonePermission(): Boolean = permissionHandler.hasPermission(
        *permissionsAtStartUp
    )

    /**
     * Request code 0 matches the branch of onRequestPermissionsResult that finishes the activity
     * on denial. An empty result means nothing was denied, so initPermission continues startup,
     * while a null result makes this method start the request again.
     */
    fun requestPhonePermission() {
        lifecycle.coroutineScope.launch {
            val result = permissionHandler.requestPermission(0,
                *permissionsAtStartUp
            )
            if (result == null) {
                requestPhonePermission()
            } else if (result.isEmpty()) {
                initPermission()

            } else {
                val neverAsk = result[0].neverAsk
            }
        }
    }

    private val activityModule = module(createdAtStart = false, override = false) {
        // RouterModule is invoked with the module DSL receiver, so its definitions are registered
        // inside this Koin module.
        RouterModule(this@NowHomeActivity)(this)
    }

    private fun defaultGlide() {
        /** 全局设置 Glide 的默认请求参数 */
        Glide.with(this).applyDefaultRequestOptions(
            RequestOptions().timeout(20000)//设置超时20秒
        )
    }

    /**
     * A new intent on a running instance is routed the same way as at launch, but the data URI is
     * never treated as a notification click; push extras still get their own check in
     * dispatchExtra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        distributeUri(intent?.data, "", false)
        dispatchExtra(intent?.extras)
    }

    /**
     * Push payloads carry the target link under the "url" extra and an optional "title"; a
     * non-blank title marks the routing as a notification click for tracking.
     */
    private fun dispatchExtra(schemaData: Bundle?) {
        schemaData?.apply {
            val url = getString("url")

            url?.apply {
                LogUtils.d("Umeng", " push schema: $url")
                try {
                    val title = getString("title") ?: ""
                    LogUtils.d("Umeng", "dispatchExtra: $title")
                    Uri.parse(url)?.apply {
                        distributeUri(this, title, !title?.trim().isNullOrBlank())
                    }

                } catch (e: Exception) {
                    // Exceptions while parsing or routing are only logged, so a bad push payload
                    // does not crash the activity.
                    LogUtils.e("Umeng", "deep link url is invalid: $url")
                }

            }
        }
    }

    private val libRouter = module(createdAtStart = false, override = false) {
        LibRouterModule(this@NowHomeActivity)(this)
    }

    /**
     * Routes on the URI path with its leading and trailing slash removed, so a path of /post/hot/
     * matches "post/hot". Most branches read their target from the "id" query parameter and do
     * nothing if it is absent. The tracking event is sent only when isNotificationClick is true.
     */
    fun distributeUri(uri: Uri?, title: String = "", isNotificationClick: Boolean = true) {
        uri?.apply {
            try {
                val type = this.getQueryParameter("type") ?: ""
                // The parsed type is used only by the articledetail branch; audio and video
                // details pass a fixed media type.
                val articleType = ArticleTypeUtils.parse(type)
                when (path?.removePrefix("/")?.removeSuffix("/")) {
                    "activity" -> {
                        //跳转到活动详情页
                        if (isNotificationClick) {
                            ANLS.forceClickClick("notificationBar",
                                "push",
                                "result",
                                "type",
                                "activity",
                                "pushName",
                                "$title"
                            )
                        }
                        this.getQueryParameter("url")?.apply {
                            // The target web address arrives percent-encoded inside the query and
                            // is decoded before the router opens it.
                            val webUrl = URLDecoder.decode(this, StandardCharsets.UTF_8.toString())
                            router.simpleUrl(url = webUrl)
                        }
                    }
                    "articledetail" -> {
                        //跳转到文章详情页
                        this.getQueryParameter("id")?.apply {
                            if (isNotificationClick) {
                                ANLS.forceClickClick("notificationBar",
                                    "push",
                                    "result",
                                    "articleID",
                                    "$this",
                                    "type",
                                    "articledetail",
                                    "pushName",
                                    "$title"
                                )
                            }
                            router.goArticle(articleId = this, mediaType = articleType)
                        }
                        return@apply
                    }
                    "audiodetail" -> {
                        //跳转到音频详情页
                        this.getQueryParameter("id")?.apply {
                            if (isNotificationClick) {
                                ANLS.forceClickClick("notificationBar",
                                    "push",
                                    "result",
                                    "articleID",
                                    "$this",
                                    "type",
                                    "audiodetail",
                                    "pushName",
                                    "$title"
                                )
                            }
                            router.goArticle(articleId = this, mediaType = ArticleType.AUDIO)
                            return@apply
                        }
                    }
                    "column" -> {
                        //跳转到专栏页
                        this.getQueryParameter("id")?.apply {
                            if (isNotificationClick) {
                                ANLS.forceClickClick("notificationBar",
                                    "push",
                                    "result",
                                    "type",
                                    "column",
                                    "pushName",
                                    "$title",
                                    "articleID",
                                    "$this"
                                )
                            }
                            router.goColumnDetail(id = this)
                        }
                        return@apply
                    }
                    "post/hot" -> {
                        //跳转到热门文章页
                        if (isNotificationClick) {
                            ANLS.forceClickClick("notificationBar",
                                "push",
                                "result",
                                "type",
                                "hotArticle",
                                "pushName",
                                "$title"
                            )
                        }
                        router.goHotRankPage()
                        return@apply
                    }
                    "subscribeupdate" -> {
                        //跳转到更新页
                        if (isNotificationClick) {
                            ANLS.forceClickClick("notificationBar",
                                "push",
                                "result",
                                "type",
                                "subscribeupdate",
                                "pushName",
                                "$title"
                            )
                        }
                        // Opens only for a fully authenticated user; otherwise the link is
                        // consumed without navigation.
                        if (UserManager.isAuthedFully()) {
                            router.goSubscribeUpdate()
                        }
                        return@apply
                    }
                    "topic" -> {
                        //跳转到话题页
                        if (isNotificationClick) {
                            // The id is read with an empty fallback here for tracking, while
                            // navigation below still requires a real id.
                            ANLS.forceClickClick("notificationBar",
                                "push",
                                "result",
                                "type",
                                "topic",
                                "pushName",
                                "$title",
                                "articleID",
                                this.getQueryParameter("id") ?: ""
                            )
                        }
                        this.getQueryParameter("id")?.apply {
                            router.goTagDetail(this)
                        }
                        return@apply
                    }
                    "user" -> {
                        //跳转到用户主页
                        this.getQueryParameter("id")?.apply {
                            router.goUserDetail(this)
                        }
                        return@apply
                    }
                    "videodetail" -> {
                        //跳转到视频详情页
                        this.getQueryParameter("id")?.apply {
                            if (isNotificationClick) {
                                ANLS.forceClickClick("notificationBar",
                                    "push",
                                    "result",
                                    "articleID",
                                    "$this",
                                    "type",
                                    "videodetail",
                                    "pushName",
                                    "$title"
                                )
                            }
                            router.goArticle(articleId = this, mediaType = ArticleType.VIDEO)
                            return@apply
                        }
                    }
                    "message" -> {
                        //跳转到消息中心页
                        this.getQueryParameter("type")?.apply {
                            if (isNotificationClick) {
                                ANLS.forceClickClick("notificationBar",
                                    "push",
                                    "result",
                                    "pushName",
                                    "$title",
                                    "type",
                                    "message"
                                )
                            }
                            if (UserManager.isAuthedFully()) {
                                router.goNotificationCenter(this.uppercase(Locale.getDefault()))
                            }
                            return@apply
                        }
                    }
                    else -> {
                        return@apply
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while routing is only logged, so a bad link leaves the user
                // on the current screen.
                LogUtils.e("Deep Link", e.message)
                LogUtils.e("Deep Link", e.localizedMessage)
            }
        }
    }

    /**
     * Called from both permission-result paths; init records that startup permissions are granted,
     * and loadMain, if set, closes the dialog and loads the home page.
     */
    fun initPermission() {
        init = true
        loadMain?.invoke()
    }

    private fun bindPush() {
        // onAppStart is called on every launch; the device token is registered with the user id
        // and name only when a logged-in user id is present.
        PushAgent.getInstance(applicationContext).onAppStart()
        if (!UserManager.userinfo.value?.userId.isNullOrEmpty()) {
            val mPushAgent = PushAgent.getInstance(this@NowHomeActivity.applicationContext)
            viewModel.registerDeviceToken(mPushAgent.registrationId,
                UserManager.userinfo.value?.userId ?: "",
                UserManager.userinfo.value?.name ?: "")
            mPushAgent.setPushCheck(true)
        }
    }

    //统计设置
    private fun commonTrack() {
        // The true flag also applies the tracking callbacks to fragments nested in child fragment
        // managers.
        this.supportFragmentManager.registerFragmentLifecycleCallbacks(CommonTrackCallbacks(this), true)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Defers to the default inset handling of the view, so registering this listener does not
        // consume the insets.
        return ViewCompat.onApplyWindowInsets(v, insets)
    }

    var shareCallbackListener : SocialCallbackListener? = null

    /**
     * Share results are forwarded only while a listener is set and result data exists: the Weibo
     * SDK request action is handled by the Weibo handler, and any other result goes to the Tencent
     * SDK as a QQ result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareCallbackListener?.apply{
            data?.apply {
                if (action == "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY") {
                    val weiboShareAPI = WbShareHandler(this@NowHomeActivity)
                    weiboShareAPI.doResultIntent(this, object : WbShareCallback{
                        override fun onWbShareSuccess() {
                            // Only the Weibo success passes a message string; both SDK paths
                            // report errors with an empty message.
                            shareCallbackListener?.onSuccess(ResUtils.getString(R.string.now_share_callback_success),ChannelType.weibo)
                        }
                        override fun onWbShareCancel() {
                            shareCallbackListener?.onCancel()
                        }
                        override fun onWbShareFail() {
                            shareCallbackListener?.onError("")
                        }
                    }
                    )
                } else {
                    Tencent.onActivityResultData(
                        requestCode,
                        resultCode,
                        data,
                        object : IUiListener{
                            override fun onComplete(p0: Any?) {
                                shareCallbackListener?.onSuccess("",ChannelType.qq)
                            }

                            override fun onCancel() {
                                shareCallbackListener?.onCancel()

                            }

                            override fun onError(p0: UiError?) {
                                shareCallbackListener?.onError("")
                            }
                        }
                    )
                }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Tells the audio service the app is in the foreground again; onStop sends the matching
        // background call.
        auidoService?.backToFront()
        LoadingUtil.getInstance().hideLoading()
        // After a 1500 ms wait, a union login fragment that is still attached is closed when no
        // account activity is recorded, so a login sheet is not left open once the account screen
        // has gone.
        lifecycleScope.launch {
            delay(1500)
            val pfNew = supportFragmentManager.findFragmentByTag("unionLogin")
            if (pfNew != null && pfNew.isAdded && !pfNew.isDetached && TempUtil.getInstance().accountActivity == null) {
                if (pfNew is UnionAuthFragment) {
                    pfNew.closeDialog()
                }
            }
        }
    }

    override fun onStop() {
        auidoService?.enterBackground()
        super.onStop()
    }

    override fun onDestroy() {
        // Cleanup runs before super.onDestroy: the service is unbound and told to close, then the
        // float window, upgrade popup, notification and every video player are released, and the
        // Koin modules are unloaded so later lookups no longer resolve this activity.
        unbindService(audioServiceConnect)
        NowAudioService.doAction(context = this, command = AudioPlayCommand.CLOSE)
        dismissFloatWindow()
        upgradePopupWindow?.dismiss()
        cancelAudioNotification()
        // Each managed video player is paused and its media player released; the map keys are not
        // used.
        for ((key, value) in NowMultiVideoManager.instance()) {
            value.pause()
            value.releaseMediaPlayer()
        }
        unregisterReceiver(netWorkStateReceiver)
        unloadKoinModules(listOf(activityModule, libRouter, dataShareModule))
        heightProvider.dismiss()
        super.onDestroy()
    }

    fun dismissFloatWindow() {
        // Dismisses only if a float view with the "audioFloat" tag exists, so calling this twice
        // is harmless.
        EasyFloat.getFloatView(this, "audioFloat")?.apply {
            EasyFloat.dismiss(this@NowHomeActivity, "audioFloat")
        }
    }

    /**
     * Lets a screen that handles rotation itself get the new configuration after the activity has
     * shown the orientation toast.
     */
    var onConfigChange: ((newConfig: Configuration) -> Unit)? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation

        NowToastUtils.show(if (orientation == Configuration.ORIENTATION_LANDSCAPE) "切换到横屏" else "切换到竖屏")
        onConfigChange?.invoke(newConfig)
    }


    /**
     * 申请尚未授予的权限
     */
    fun checkPermissions(permissions: Array<String>) {
        val needRequestPermissionList =
            findDeniedPermissions(permissions)
        if (needRequestPermissionList.size > 0) {
            ActivityCompat.requestPermissions(this,
                needRequestPermissionList.toTypedArray(),
                PERMISSON_REQUESTCODE)
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    fun findDeniedPermissions(permissions: Array<String>): List<String> {
        // A permission is listed if it is not granted, or if the system says a rationale should be
        // shown for it.
        val needRequestPermissionList: MutableList<String> =
            ArrayList()
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)
            ) {
                needRequestPermissionList.add(perm)
            }
        }
        return needRequestPermissionList
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    fun verifyPermissions(grantResults: IntArray): Boolean {
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    val PERMISSON_REQUESTCODE = 110
    val LOCATION_CODE = 1315

    var isNeedCheck = true


    /**
     * Request code 0 comes from requestPhonePermission: a denial shows a dialog that can't be
     * cancelled and closes the activity when confirmed, while a full grant continues startup.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            paramArrayOfInt: IntArray) {
        if (requestCode == 0) { //check 权限
            if (!verifyPermissions(paramArrayOfInt)) {
                AlertDialog.Builder(this, R.style.Theme_MaterialComponents_Light_Dialog)
                    .setTitle(getString(R.string.now_disagree_permission))
                    .setPositiveButton(R.string.now_confirm) { dialog, which -> finish() }
                    .setCancelable(false)
                    .show()
            } else {
                initPermission()
            }
        } else if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(paramArrayOfInt)) {
                isNeedCheck = false
                if (permissions.isNotEmpty()) {
                    for ((i, permission) in permissions.withIndex()) {
                        dataShareViewModel.permissionReqeustSuccess.value =
                            Pair(permission, paramArrayOfInt[i] == PackageManager.PERMISSION_GRANTED)
                    }
                }

            }
        } else if (requestCode == LOCATION_CODE) {
            if (paramArrayOfInt.isNotEmpty()) {
                val grantResult = paramArrayOfInt[0]
            }
        }
    }

    /**
     * Set true by initPermission once the startup permissions are confirmed.
     */
    var init = false

    /**
     * Creates the audio float window from onCreate, tagged "audioFloat" so the update and dismiss
     * methods can find it, shown only over this activity and placed near the right edge.
     */
    fun initFloatWindow() {
        EasyFloat.init(application, false)
        EasyFloat.with(this)
            .setLayout(R.layout.now_audio_popup_window, FloatWindowInvokeView(this))
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setSidePattern(SidePattern.RESULT_RIGHT)
            .setTag("audioFloat")
            .setDragEnable(true)
            .hasEditText(false)
            .setLocation(
                ResUtils.getScreenWidth() - ResUtils.dp2pxInOffset(150f), ResUtils.dp2pxInOffset(
                    225f
                )
            )
            .setGravity(Gravity.END or Gravity.CENTER_VERTICAL, 0, 200)
            .setMatchParent(false, false)
            .registerCallback(FloatWindowBuilderAction(this))
            .show()
    }

    /**
     * Returns at once if the float window does not exist; each view lookup is null-safe, so
     * missing child views are skipped.
     */
    internal fun updateFloatWindow(title: String, progress: Int, cur: Int, total: Int) {

        var floatView: View =
            EasyFloat.getFloatView(this, "audioFloat") ?: return
        val ringProgressBar =
            floatView.findViewById<RingProgressBar>(R.id.progress_bar_audio)
        ringProgressBar?.progress = progress
        val curTimeTextView =
            floatView.findViewById<TextView>(R.id.tv_cur_time)
        // cur is formatted by the video library's time helper before display.
        curTimeTextView?.text = CommonUtil.stringForTime(cur)

        val titleTextView =
            floatView.findViewById<TextView>(R.id.tv_audio_title)
        titleTextView?.text = title
    }

    /**
     * PLAYING checks the toggle and every other status unchecks it; the toggle view has to be
     * present in the float layout.
     */
    internal fun updateFloatPlayStatus(status: AudioPlayStatus) {
        val floatView = EasyFloat.getFloatView(this, "audioFloat")
            ?: return
        val toggleButton = floatView.findViewById<ToggleButton>(R.id.btn_ctl)!!
        when (status) {
            AudioPlayStatus.PLAYING -> {
                toggleButton.isChecked = true
            }
            else -> {
                toggleButton.isChecked = false
            }
        }
    }

    /**
     * Removes the status-bar notification with id 33; the id has to match the one used when that
     * notification was posted.
     */
    fun cancelAudioNotification() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(33)
    }

    /**
     * Does nothing until the audio service is connected and auidoService has been assigned.
     */
    fun startPlayAudio(id: String, title: String, url: String) {
        auidoService?.startBackGroundPlay(id, title, url)
    }

    fun registerAudioListener() {

    }
}
