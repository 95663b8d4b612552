/*
 * Bootstraps the app process: onCreate sets up push messaging, analytics, crash reporting,
 * dependency injection, the shared HTTP client and account login in one fixed order. Push
 * registration has its own try block, so a failure there is only logged and the rest of startup
 * still runs. A list of custom headers is built once and captured by an OkHttp interceptor. That
 * interceptor stamps every request with those headers, times selected endpoints, reads the JSON
 * business code from bodies and turns some codes into exceptions. The main-process check used by
 * crash reporting is read once from /proc and cached in isInMain.
 */
package com.lordavik.global.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationCompat
import androidx.multidex.MultiDexApplication
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basemanager.BaseManagerApplication
import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.NetUtils
import com.bratelor.dls.marble.baseui.webview.offline.OfflineResource
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.support.db.IDBRouter
import com.lordavik.global.app.module.support.db.NowDBRouter
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.exceptions.AuditException
import com.lordavik.global.app.module.support.network.exceptions.AuditWordsImpls
import com.lordavik.global.app.module.support.network.exceptions.BackendException
import com.lordavik.global.app.module.support.utils.NowCrashUtils
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.bumptech.glide.Glide
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.analysis.UA
import com.brimemex.dls.marble.common.analysis.seesionId
import com.brimemex.dls.marble.common.net.okhttp.CustomHeader
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.config.AppConfigManager
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.wellevia.accountsdk.AccountSDK
import com.wellevia.accountsdk.AccountSDKConfig
import com.wellevia.dfga.sdk.DfgaPlatform
import io.reactivex.plugins.RxJavaPlugins
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import okio.GzipSource
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidFileProperties
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module

class NowApplication : MultiDexApplication() {
    private var instance: NowApplication? = null
    private var context: Context? = null
    /**
     * Caches the main-process answer. It stays null until isInMainProcess first runs, then holds
     * true or false for the life of the process.
     */
    var isInMain: Boolean? = null

    override fun onCreate() {
        super.onCreate()
        val start = System.currentTimeMillis()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        instance = this
        context = applicationContext
        // The application and its context are registered with ApplicationManager before
        // BaseManagerApplication receives its onCreate and onApplicationCreated callbacks.
        ApplicationManager.registerApplication(this)
        ApplicationManager.registerApplicationContext(context)
        val manager = BaseManagerApplication()
        manager.onCreate(context)
        manager.onApplicationCreated(this)
        UMConfigure.init(this, Constant.SocialIDs.UMENG_APPID,
            "Umeng", UMConfigure.DEVICE_TYPE_PHONE, Constant.SocialIDs.UMENG_SECRET)
        LogUtils.setLevel(Log.ERROR)
        // Any exception thrown while configuring push is caught at the end of this block and
        // logged as one line. Analytics, Koin and the HTTP setup below still run.
        try {
            val mPushAgent: PushAgent = PushAgent.getInstance(this)
            mPushAgent.setResourcePackageName("com.lordavik.global.app")
            mPushAgent.setDisplayNotificationNumber(0)
            mPushAgent.register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    LogUtils.i("Umeng", "注册成功：deviceToken：-------->  $deviceToken")
                }

                override fun onFailure(s: String, s1: String) {
                    LogUtils.e("Umeng", "注册失败：-------->  s:$s,s1:$s1")
                }
            })

            val notificationClickHandler: UmengNotificationClickHandler =
                object : UmengNotificationClickHandler() {
                    override fun dealWithCustomAction(context: Context, msg: UMessage) {
                        LogUtils.d("Umeng", "Custom msg: " + msg.custom)
                    }
                }
            // The property notifyClickHandler, declared further down, is the one installed here.
            // It opens the message's "url" extra.
            mPushAgent.notificationClickHandler = notifyClickHandler
            //设置消息接收器
            mPushAgent.messageHandler = object : UmengMessageHandler() {
                //自定义通知栏的布局样式
                override fun getNotification(context: Context, msg: UMessage): Notification {
                    LogUtils.d("Umeng", msg.raw.toString())
                    // Only builder_id 1 gets the custom layout. Any other id, and any failure
                    // while building, falls back to the default notification from
                    // super.getNotification.
                    return when (msg.builder_id) {
                        1 -> {
                            //适配8.0
                            val builder: NotificationCompat.Builder
                            // From Android 8.0 a notification must name a channel, so the
                            // "now_umeng" channel is created before the builder refers to it.
                            // Creating a channel whose id already exists does not add a second
                            // channel, so repeating this on every message is harmless.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val notificationChannel = NotificationChannel(
                                    "now_umeng", "now_umeng_push",
                                    NotificationManager.IMPORTANCE_HIGH
                                )
                                val notificationManager = (getSystemService(
                                    Context.NOTIFICATION_SERVICE
                                )) as NotificationManager
                                notificationManager.createNotificationChannel(
                                    notificationChannel
                                )
                                builder = NotificationCompat.Builder(context, "now_umeng")
                            } else {
                                builder = NotificationCompat.Builder(context)
                            }
                            // The custom view is filled with the message's title and text. The
                            // large icon is set only if loading it succeeds.
                            val myNotificationView = RemoteViews(
                                context.packageName, R.layout.now_umeng_custom_notification
                            )
                            myNotificationView.setTextViewText(R.id.notification_title, msg.title)
                            myNotificationView.setTextViewText(R.id.notification_text, msg.text)
                            // Glide's submit().get blocks the calling thread until the image
                            // arrives, for up to 30 seconds. A timeout or load error lands in the
                            // catch below, and the notification is then built without the large
                            // icon.
                            try {
                                val bigIcon: Bitmap? = Glide.with(context)
                                    .asBitmap()
                                    .load(msg.largeIcon)
                                    .submit().get(30, TimeUnit.SECONDS)
                                if (bigIcon == null) {
                                    LogUtils.e("Umeng", "bigIcon is null: " + msg.largeIcon)
                                    myNotificationView.setImageViewBitmap(
                                        R.id.notification_large_icon2, Glide.with(
                                            context
                                        )
                                            .asBitmap()
                                            .load(msg.largeIcon)
                                            .submit().get(30, TimeUnit.SECONDS)
                                    )
                                } else {
                                    myNotificationView.setImageViewBitmap(
                                        R.id.notification_large_icon2, bigIcon
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                LogUtils.e("Umeng", "image not load: " + e.message)
                            }

                            // The title and text are set on the builder as well as on the
                            // RemoteViews, so the notification still has plain content alongside
                            // the custom view.
                            try {
                                builder.setCustomContentView(myNotificationView)
                                    .setTicker(msg.ticker)
                                    .setAutoCancel(true)
                                    .setWhen(System.currentTimeMillis())
                                    .setSmallIcon(R.mipmap.now_app_logo_round)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                builder.setContentTitle(msg.title)
                                    .setContentText(msg.text)
                                builder.setOngoing(false)
                                builder.build()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                super.getNotification(context, msg)
                            }
                        }
                        else -> {
                            //默认样式
                            super.getNotification(context, msg)
                        }
                    }
                }
            }
            // The vendor push registrars are called only after the PushAgent handlers are
            // installed. They run inside the same try, so their failures are only logged.
            HuaWeiRegister.register(this)
            VivoRegister.register(this)
            if ("online".lowercase() == "online") {
                //小米
                MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
                //OPPO push平台的appKey、appSecret
                OppoRegister.register(
                    this,
                    "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET"
                )
            } else {
                //预发环境的key、secret
                MiPushRegistar.register(context, "YOUR_MI_PREVIEW_APP_ID", "YOUR_MI_PREVIEW_APP_KEY")
                //OPPO push平台的preview key、preview secret
                OppoRegister.register(
                    this,
                    "YOUR_OPPO_PREVIEW_APP_KEY",
                    "YOUR_OPPO_PREVIEW_APP_SECRET"
                )
            }
        } catch (e: Exception) {
            LogUtils.e("NowApplication", "推送服务注册失败")
        }

        // The analytics channel here and the DfgaPlatform channel on the next line both come from
        // Constant.Params.CHANNEL, the same value passed to crash reporting in initThird.
        ANLS.init("allNow", Constant.Params.CHANNEL, true)
        ANLS.startUp()
        DfgaPlatform.getInstance().setChannelName(Constant.Params.CHANNEL)
        initThird()

        //      启用Koin的模块
        val modules = module {
//          单例 model

            //IUserManager
            single<IUserManager?> { UserManager }
            // Koin definitions declared with single are created on first lookup and then reused,
            // so NowDBRouter is built once, with the application context. UserManager is an
            // object, so IUserManager always resolves to that one instance.
            single<IDBRouter> { NowDBRouter(applicationContext) }
        }
        //  使用具有自定义日志和应用程序Context的KOIN对象初始化KoinApplication
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@NowApplication)
            androidFileProperties()
            modules(modules)
        }

        // The header list is filled once, here at startup. The interceptor captures the list
        // itself, so every request carries these same values for the rest of the process's life.
        val customHeaders: MutableList<CustomHeader> = ArrayList()
        CustomHeader().apply {
            name = "All-History"
            value = UA
        }.run {
            customHeaders.add(this)
        }
        val sessionId = seesionId
        // NO_WRAP keeps the Base64 output on a single line, which a header value needs. Each byte
        // is then raised by 3, so a Base64 'A' (65) is sent as 'D' (68) and '0' (48) as '3' (51).
        val enCodeSid = Base64.encode(sessionId.toByteArray(), Base64.NO_WRAP)
        for (i in enCodeSid.indices) {
            enCodeSid[i] = (enCodeSid[i] + 3).toByte()
        }
        val enCodeSidFinal: String = String(enCodeSid)
        CustomHeader().apply {
            name = "_sid"
            value = enCodeSidFinal
        }.run {
            customHeaders.add(this)
        }
      
        CustomHeader().apply {
            name = "X-APP-APPID"
            value = "2"
        }.run {
            customHeaders.add(this)
        }

        // Device info is optional. If reading it or serializing it to JSON throws, the header is
        // left out and the error is logged.
        try {
            CustomHeader().apply {
                name = "Device-Info"
                value = JSONObject(DfgaPlatform.getInstance().deviceInfo.toMap()).toJSONString()
            }.run {
                customHeaders.add(this)
            }
        } catch (e: Exception) {
            LogUtils.e("OKhttp", "add device info error")
        }

        OkHttpClientManager.canTrustAll = !AppConfigManager.getIntance().isOnlineEnv()

        // Every call made through OkHttpClientManager passes through this interceptor. It may
        // return the response, rethrow the I/O error or throw AuditException or BackendException,
        // and callers see whichever exception comes out.
        OkHttpClientManager.setUserInterceptors(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                //从chain对象可以获取Request与Response
                val request = chain.request()
                //增加自定义的请求Header
                val requestBuilder = request.newBuilder()
                // addHeader appends and does not replace, so a request that already has one of
                // these names ends up carrying both values.
                for (header in customHeaders) {
                    requestBuilder.addHeader(header.name, header.value)
                }
                val begin = System.nanoTime()
                var response: Response
                try {
                    response = chain.proceed(requestBuilder.build())
                } catch (e: IOException) {
                    // A connection failure is reported with code and httpCode both "0". The
                    // description tells no network apart from no server reply. The exception is
                    // rethrown in every environment, so callers still see it.
                    if (AppConfigManager.getIntance().isOnlineEnv() || AppConfigManager.getIntance().isPreviewEnv()) {
                        DfgaPlatform.getInstance()
                            .uploadEvent(
                                "networkError", hashMapOf(
                                    "url" to chain.request().url.toString(),
                                    "domain" to chain.request().url.host,
                                    "code" to "0",
                                    "description" to (if (NetUtils.hasInternet(context)) "server no response" else "user not connect net"),
                                    "httpCode" to "0"
                                )
                            )
                    }
                    throw e
                }
                // The elapsed time covers the whole downstream chain: connecting, sending and
                // receiving the headers. It is converted from nanoseconds, so 250,000,000 ns
                // becomes 250 ms.
                val delay: Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin)
                if (NetAPIs.trackDelayInterfaces.contains(response.request.url.toUrl().path)) {
                    if (AppConfigManager.getIntance().isOnlineEnv() || AppConfigManager.getIntance().isPreviewEnv()) {
                        DfgaPlatform.getInstance().uploadEvent(
                            "networkDelay", hashMapOf(
                                "url" to response.request.url.toUrl().let {
                                    it.protocol + "://" + it.host + it.path
                                },
                                "delay" to delay.toString())
                        )
                    } else {
                        LogUtils.d(
                            "TrackAPI", response.request.url.toUrl().path + "     " + delay + " ms")
                    }
                }
                if (response.isSuccessful){
                    val body = response.body!!
                    val headers = response.headers
                    val source: BufferedSource = body.source()
                    // Requesting Long.MAX_VALUE makes the source pull the whole body into its own
                    // buffer without consuming it. Later reads go through buffer.clone(), so the
                    // caller can still read the full body from the response.
                    source.request(Long.MAX_VALUE)
                    // For a gzip Content-Encoding, a clone of the raw bytes is decompressed into a
                    // fresh Buffer. Only this local copy is swapped; the body handed on stays
                    // compressed.
                    var buffer = source.buffer
                    //如果响应头的Content-Encoding为gzip的话，使用GzipSource解码
                    if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) { //检查是否进行了Gzip压缩
                        val size: Long = buffer.size
                        GzipSource(buffer.clone()).use { gzippedResponseBody ->
                            buffer = Buffer()
                            buffer.writeAll(gzippedResponseBody)
                        }
                    }

                    //解析响应体中的业务code
                    val contentType = body.contentType()
                    // Only JSON bodies are checked. "application/json; charset=utf-8" has subtype
                    // "json" and continues. "text/html", or a missing content type (null is not
                    // "json"), returns the response unchanged.
                    if (contentType?.subtype != "json") return response
                    val charset =
                        contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                    // The body is decoded with the charset from Content-Type, defaulting to UTF-8,
                    // and parsed with fastjson. A body that isn't a JSON object makes the parse
                    // throw, and that exception leaves the interceptor.
                    val responseCodeBody =
                        JSON.parseObject(buffer.clone().readString(charset))
                    // A business code of 200 means success and returns at once. Any other code is
                    // reported or logged first, then checked against the exception rules below.
                    val code = responseCodeBody.getIntValue("code")
                    if (code == 200) {
                        return response
                    } else if (AppConfigManager.getIntance().isOnlineEnv() || AppConfigManager.getIntance().isPreviewEnv()) {
                        DfgaPlatform.getInstance().uploadEvent(
                            "networkError", hashMapOf(
                                "url" to response.request.url.toString(),
                                "domain" to response.request.url.host,
                                "code" to code.toString(),
                                "description" to response.message,
                                "httpCode" to "200"
                            ))
                    } else {
                        LogUtils.d(
                            "TrackAPI", "networkError: " + response.request.url.toString() + "  code: " + response.code + " desc:" + response.message)
                    }
                    // Codes 5503 and 5501 always throw AuditException. It carries the message and
                    // the strings in data.words, or an empty list when either is absent. If
                    // reading the words fails, the AuditException thrown there has null words.
                    if (code == 5503 || code == 5501){
                        throw AuditException(responseCodeBody?.getString("message") ?: "", responseCodeBody.let {
                            try {
                                it?.getJSONObject("data")?.getJSONArray("words")?.map { b-> b.toString() } ?: listOf()
                            } catch (e: Exception) {
                               throw AuditException(responseCodeBody?.getString("message") ?: "", null)
                            }
                        }.let {
                            AuditWordsImpls(it)
                        })
                    }
                    // Codes of 100000 and above become BackendException only for POST. The same
                    // code on a GET, or a lower unhandled code, still returns the response
                    // normally after being reported.
                    if ("post" == response.request.method.lowercase() && code >= 100000){
                        throw BackendException(responseCodeBody?.getString("message") ?: "", code)
                    }

                } else{
                    // An HTTP-level failure such as 404 or 500 is reported with the HTTP status as
                    // both code and httpCode. It is not thrown: the response is returned for the
                    // caller to handle.
                    if (AppConfigManager.getIntance().isOnlineEnv() || AppConfigManager.getIntance().isPreviewEnv()) {
                        DfgaPlatform.getInstance().uploadEvent(
                            "networkError", hashMapOf(
                                "url" to response.request.url.toString(),
                                "domain" to response.request.url.host,
                                "code" to response.code.toString(),
                                "description" to response.message,
                                "httpCode" to response.code.toString()
                            )
                        )
                    } else {
                        LogUtils.d(
                            "TrackAPI", "networkError: " + response.request.url.toString() + "  code: " + response.code + " desc:" + response.message
                        )
                    }
                }
                return response
            }
        })

        // UserManager.init runs after Koin has started and after the interceptor is installed, so
        // requests it makes pass through the interceptor.
        UserManager.init()
        AccountSDK.getInstance().initSdkConfig(
            this,
            AccountSDKConfig.Builder()
                .setWxAppId(Constant.SocialIDs.WX_APPID)
                .setFastLogoHeight(100)
                .build()
        )
        OfflineResource.attachApplication(this)
        LogUtils.i("NowApplication", "start time: ${System.currentTimeMillis() - start}")
    }

    /**
     * Installs the global RxJava error handler, which sends errors that have no subscriber to
     * receive them to NowCrashUtils under the "RxJavaGlobal" tag.
     */
    private fun rxJavaInitial() {
        // Reports RxJava errors that could not be delivered to a subscriber
        RxJavaPlugins.setErrorHandler {
            NowCrashUtils.customExceptionReport("RxJavaGlobal", it)
        }
    }

    /**
     * 初始化第三方SDK：目前有bugly
     */
    private fun initThird() {
        // The crash report strategy allows uploads only when isInMainProcess returns true. It also
        // enables log upload and tags reports with the same channel as analytics.
        val strategy = CrashReport.UserStrategy(applicationContext)
        strategy.setUploadProcess(isInMainProcess())
        strategy.setBuglyLogUpload(true)
        strategy.setAppChannel(Constant.Params.CHANNEL)
        CrashReport.initCrashReport(applicationContext, strategy)
    }

    /**
     * 判断当前进程是否为主进程
     *
     * @return true: 主进程，false: 非主进程
     */
    private fun isInMainProcess(): Boolean {
        // The process name is read from /proc only on the first call. Later calls return the
        // cached answer. If the name can't be read it becomes "", which never equals the package
        // name, so the answer is false.
        if (isInMain == null) {
            val packageName = applicationContext.packageName
            val processName = getProcessName(Process.myPid()) ?: ""
            isInMain = processName == packageName
        }
        return isInMain ?: true
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Any failure, such as a missing file or a read
     * error, is printed and returns null. The reader is closed in finally whether or not the read
     * succeeded.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    /**
     * Handles custom actions from tapped notifications. It hands the message's "url" extra to
     * whichever activity handles ACTION_VIEW for that URI, passing the message title as the
     * "title" extra.
     */
    val notifyClickHandler = object : UmengNotificationClickHandler() {
        override fun dealWithCustomAction(context: Context?, uMessage: UMessage?) {
            super.dealWithCustomAction(context, uMessage)
            LogUtils.d("Umeng", "msg: $uMessage")
            if (uMessage == null) {
                return
            }
            // A message without a "url" extra does nothing after the base handler and the log
            // line. Uri.parse accepts any string, so an unmatched scheme only fails later, when
            // startActivity finds no activity to handle it.
            val targetUrl =
                uMessage.extra?.get("url") ?: return
            val uri: Uri = Uri.parse(targetUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.putExtra("title", uMessage.title)
            // started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }
}
