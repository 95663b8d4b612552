/*
 * Static entry point for analytics events, where each method builds an Analysis record with an
 * actionType of "pageShow", "modShow" or "click", then fills in page, module and item names and
 * the caller's parameters. Page and module records are handed to am, keyed by a LifecycleOwner.
 * Click records go straight to insertActor. Page-bound clicks copy the page name and param from
 * the record that am.page returns for that owner, and are dropped when there is none; the force
 * variants take the page name directly. init has to run before events are tracked: it restores or
 * creates the session id, subscribes to app visibility events that pause or resume all-page
 * modules and trigger uploads, and optionally sets up DfgaPlatform, which login and logout use
 * only when that flag was set.
 */
package com.brimemex.dls.marble.common.analysis

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.bratelor.dls.marble.basemanager.AppEvent
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import com.brimemex.dls.marble.config.AppConfigManager
import com.wellevia.dfga.sdk.DfgaConfig
import com.wellevia.dfga.sdk.DfgaPlatform
import com.wellevia.dfga.sdk.TrackEventMode
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 统计入口
 */
class ANLS {

    companion object {

        /**
         * 进入页面
         */
        @JvmStatic
        fun pageShow(owner: LifecycleOwner, name: String, vararg paramPair: String) {
            // A fresh record is built on every call, so calling pageShow twice for one owner hands
            // am two separate records rather than updating the first one.
            val analysis = createAnalysis()
            analysis.actionType = "pageShow"
            analysis.pageName = name
            paramAnalysis(paramPair, analysis)
            // The owner is the key that pageAddParam, the page-bound click methods, pagePause and
            // pageResume later use to reach this page.
            am.addPage(owner, analysis)
        }

        /**
         * 页面添加参数
         */
        @JvmStatic
        fun pageAddParam(owner: LifecycleOwner, vararg paramPair: String) {
            // Returns with no effect when am has no page for this owner; otherwise the new params
            // are merged into that stored record, which is the same object later clicks read param
            // from.
            val analysis = am.page(owner) ?: return
            paramAnalysis(paramPair, analysis)
        }

        /**
         * Map overload: it takes addParamAnalysis instead of paramAnalysis, with no third
         * argument.
         */
        @JvmStatic
        fun pageAddParam(owner: LifecycleOwner, paramPair: HashMap<String, Any>) {
            val analysis = am.page(owner) ?: return
            addParamAnalysis(paramPair, analysis)
        }

        /**
         * 页面暂停
         */
        @JvmStatic
        fun pagePause(owner: LifecycleOwner) {
            am.pausePage(owner)
        }

        /**
         * 页面恢复
         */
        @JvmStatic
        fun pageResume(owner: LifecycleOwner) {
            am.resumePage(owner)
        }

        /**
         * 仅添加页面
         */
        @JvmStatic
        fun pageAddOnly(owner: LifecycleOwner) {
            am.addOnly(owner)
        }

        @JvmStatic
        fun addDoOnPause(owner: LifecycleOwner, block: suspend (analysis: Analysis) -> Unit) {
            // The suspend block receives an Analysis and is handed to am through
            // addPageShowValueOnPause.
            am.addPageShowValueOnPause(owner, block)
        }

        /**
         * 模组进入
         */
        @JvmStatic
        fun modShow(owner: LifecycleOwner, modName: String, vararg paramPair: String) {
            val analysis = createAnalysis()
            analysis.actionType = "modShow"
            analysis.modName = modName
            paramAnalysis(paramPair, analysis)
            // The false flag is the only difference from modShowAutoClosePre, which passes true
            // for the same kind of record.
            am.addMod(owner, analysis, false)
        }


        /**
         * 模组关闭时执行
         */
        @JvmStatic
        fun addDoOnModClose(
            owner: LifecycleOwner,
            modName: String,
            block: suspend (analysis: Analysis) -> Unit
        ) {
            am.addDoOnModClose(owner, modName, block)
        }

        /**
         * 获取当前显示的页面
         */
        @JvmStatic
        fun getLatestPage(): LifecycleOwner? {
            return am.getLatestPage()
        }

        /**
         * 模组进入->自动关闭
         */
        @JvmStatic
        fun modShowAutoClosePre(
            owner: LifecycleOwner,
            modName: String,
            vararg paramPair: String
        ) {
            // Builds exactly the record modShow builds; only the true flag passed to addMod
            // differs.
            val analysis = createAnalysis()
            analysis.actionType = "modShow"
            analysis.modName = modName
            paramAnalysis(paramPair, analysis)
            am.addMod(owner, analysis, true)
        }

        /**
         * 模组关闭
         */
        @JvmStatic
        fun modClose(owner: LifecycleOwner, modName: String, vararg paramPair: String) {
            // Params go into the stored module record before closeMod, so they are part of it when
            // it closes; the call does nothing if no module by this name exists for the owner.
            val analysis = am.getMod(owner, modName) ?: return
            paramAnalysis(paramPair, analysis)
            am.closeMod(owner, modName)
        }

        @JvmStatic
        fun forceModClose(owner: LifecycleOwner, modName: String, vararg paramPair: String) {
            // Same lookup and param merge as modClose, but it ends with forceCloseMod instead of
            // closeMod.
            val analysis = am.getMod(owner, modName) ?: return
            paramAnalysis(paramPair, analysis)
            am.forceCloseMod(owner, modName)
        }

        /**
         * 用户操作
         */
        @JvmStatic
        fun clickClick(
            owner: LifecycleOwner,
            modName: String,
            modItemName: String,
            vararg paramPair: String
        ) {
            // A click is kept only when the owner has a page; pageName is copied from that page,
            // and the page's param goes to paramAnalysis as the third argument.
            val analysis = am.page(owner) ?: return
            val addInfo = createAnalysis()
            addInfo.actionType = "click"
            addInfo.pageName = analysis.pageName
            addInfo.modName = modName
            addInfo.modItemName = modItemName
            addInfo.clickAction = "click"
            paramAnalysis(paramPair, addInfo, analysis.param)
            insertActor.sendBlocking(addInfo)
        }

        @JvmStatic
        fun clickClick(
            owner: LifecycleOwner,
            modName: String,
            modItemName: String,
            paramPair: HashMap<String, Any>
        ) {
            // Map-param twin of the clickClick above, with the same page requirement and the same
            // copying of pageName and param.
            val analysis = am.page(owner) ?: return
            val addInfo = createAnalysis()
            addInfo.actionType = "click"
            addInfo.pageName = analysis.pageName
            addInfo.modName = modName
            addInfo.modItemName = modItemName
            addInfo.clickAction = "click"
            addParamAnalysis(paramPair, addInfo, analysis.param)
            insertActor.sendBlocking(addInfo)
        }

        /**
         * 页面无关，所有页面都要可以提交的模组统计
         */
        @JvmStatic
        fun allPageModeShow(modName: String, vararg paramPair: String) {
            // No owner is involved: the record goes to addAllPageMod, which the EventBus handlers
            // in init pause and resume together.
            val analysis = createAnalysis()
            analysis.actionType = "modShow"
            analysis.modName = modName
            paramAnalysis(paramPair, analysis)
            am.addAllPageMod(analysis, false)
        }

        @JvmStatic
        fun allPageModeClose(modName: String) {
            // Module is found by name alone, since all-page modules have no owner.
            am.closeAllPageMod(modName)
        }

        /**
         * 用户操作（不依赖页面）
         */
        @JvmStatic
        fun forceClickClick(
            pageName: String,
            modName: String,
            modItemName: String,
            vararg paramPair: String
        ) {
            // No page lookup happens, so this click is never dropped; null as the third argument
            // means no page params are passed to paramAnalysis.
            val analysis = createAnalysis()
            analysis.actionType = "click"
            analysis.pageName = pageName
            analysis.modName = modName
            analysis.modItemName = modItemName
            analysis.clickAction = "click"
            paramAnalysis(paramPair, analysis, null)
            insertActor.sendBlocking(analysis)
        }

        @JvmStatic
        fun forceClickClick(
            pageName: String,
            modName: String,
            modItemName: String,
            paramPair: HashMap<String, Any>
        ) {
            // Map-param twin of the forceClickClick above, using addParamAnalysis with null page
            // params.
            val analysis = createAnalysis()
            analysis.actionType = "click"
            analysis.pageName = pageName
            analysis.modName = modName
            analysis.modItemName = modItemName
            analysis.clickAction = "click"
            addParamAnalysis(paramPair, analysis, null)
            insertActor.sendBlocking(analysis)
        }

        @JvmStatic
        fun forceClickShow(
            pageName: String,
            modName: String,
            modItemName: String,
            vararg paramPair: String
        ) {
            // actionType stays "click"; only clickAction "show" tells this apart from
            // forceClickClick.
            val analysis = createAnalysis()
            analysis.actionType = "click"
            analysis.pageName = pageName
            analysis.modName = modName
            analysis.modItemName = modItemName
            analysis.clickAction = "show"
            paramAnalysis(paramPair, analysis, null)
            insertActor.sendBlocking(analysis)
        }

        /**
         * 用户操作（展示）
         */
        @JvmStatic
        fun clickShow(
            owner: LifecycleOwner,
            modName: String,
            modItemName: String,
            vararg paramPair: String
        ) {
            // clickShow, clickOpen and clickClose follow clickClick step by step and differ only
            // in the clickAction string.
            val analysis = am.page(owner) ?: return
            val addInfo = createAnalysis()
            addInfo.actionType = "click"
            addInfo.pageName = analysis.pageName
            addInfo.modName = modName
            addInfo.modItemName = modItemName
            addInfo.clickAction = "show"
            paramAnalysis(paramPair, addInfo, analysis.param)
            insertActor.sendBlocking(addInfo)
        }


        /**
         * 用户操作（打开）
         */
        @JvmStatic
        fun clickOpen(
            owner: LifecycleOwner,
            modName: String,
            modItemName: String,
            vararg paramPair: String
        ) {
            val analysis = am.page(owner) ?: return
            val addInfo = createAnalysis()
            addInfo.actionType = "click"
            addInfo.pageName = analysis.pageName
            addInfo.modName = modName
            addInfo.modItemName = modItemName
            addInfo.clickAction = "open"
            paramAnalysis(paramPair, addInfo, analysis.param)
            insertActor.sendBlocking(addInfo)
        }

        /**
         * 用户操作（关闭）
         */
        @JvmStatic
        fun clickClose(
            owner: LifecycleOwner,
            modName: String,
            modItemName: String,
            vararg paramPair: String
        ) {
            val analysis = am.page(owner) ?: return
            val addInfo = createAnalysis()
            addInfo.actionType = "click"
            addInfo.pageName = analysis.pageName
            addInfo.modName = modName
            addInfo.modItemName = modItemName
            addInfo.clickAction = "close"
            paramAnalysis(paramPair, addInfo, analysis.param)
            insertActor.sendBlocking(addInfo)
        }

        @JvmStatic
        fun hasPage(owner: LifecycleOwner): Boolean {
            return am.hasPage(owner)
        }

        @JvmStatic
        fun hasMod(owner: LifecycleOwner, modName: String): Boolean {
            return am.hasMod(owner, modName)
        }


        /**
         * 初始化统计
         */
        @JvmStatic
        fun startUp() {
            am.startUp()
        }

        @JvmStatic
        fun init(projectName: String, channelName: String? = null, initWanmeiSDK: Boolean = false) {
            // channel and project are stored first, before anything else in init.
            channel = channelName
            project = projectName
            // Uses the same preference file and key that newSessionId writes, so a saved id
            // carries over to the next launch.
            seesionId = PreferenceUtils.getStringPreference(
                "analysis",
                "analysis",
                ""
            )
            useWanmeiSDK = initWanmeiSDK
            // With no saved id (or an empty one), a new id is generated and persisted at once.
            if (TextUtils.isEmpty(seesionId)) {
                newSessionId()
            }

            // Every init call registers another anonymous subscriber, so calling init twice makes
            // each handler run twice per event.
            EventBus.getDefault().register(object {

                //最后一个页面不可见
                @Subscribe(threadMode = ThreadMode.MAIN)
                fun onBackguard(appear: AppEvent.AppDisappear) {
                    // Runs on the main thread: am is told about backgrounding and all-page modules
                    // are paused before the upload check is scheduled.
                    am.background()
                    am.pauseAllPageMod()
                    // The upload check runs in GlobalScope after a 10 ms delay, outside the
                    // main-thread handler.
                    GlobalScope.launch {
                        delay(10)
                        unloadAndDeleteAll()
                    }
                }

                //第一个页面可见
                @Subscribe(threadMode = ThreadMode.MAIN)
                fun onAppear(appear: AppEvent.AppAppear) {
                    // elapsedRealtime is monotonic and counts deep sleep, so later time spans
                    // measured from appearTime are not affected by wall-clock changes.
                    appearTime = SystemClock.elapsedRealtime()
                    am.resumeAllPageMod()
                }
            })

            if (initWanmeiSDK) {
                val builder = DfgaConfig.Builder()

                // The value of run is whatever setClientLogDomain returns, and the result of the
                // chained setters is thrown away; builder.build() reads builder itself, so these
                // settings reach the config only if the setters change that same builder.
                builder.run {
                    // Online and preview environments share the same log domain; every other
                    // environment takes it from its netConfig.json entry.
                    if (!AppConfigManager.getIntance().isOnlineEnv) {
                        if (!AppConfigManager.getIntance().isPreviewEnv) {
                            setClientLogDomain(AppConfigManager.getIntance().netConfig.clientLogBaseUrl)
                        } else {
                            setClientLogDomain("https://clog.analytics.example")
                        }
                    } else {
                        setClientLogDomain("https://clog.analytics.example")
                    }
                }.setProjectName(projectName).setTrackEventMode(TrackEventMode.None)
                    .setAppDownloadChannel(channelName)
                // Initialised with the application context; TrackEventMode.None and the download
                // channel given to init are part of this config.
                DfgaPlatform.getInstance()
                    .initAppInfo(ApplicationManager.getContext(), builder.build())
            }
        }

        @JvmStatic
        fun newSessionId() {
            // Replaces the in-memory id and overwrites the saved one, so the new id holds across
            // restarts until the next call.
            seesionId = StringUtils.get32UUID()
            PreferenceUtils.saveStringPreference(
                "analysis",
                "analysis",
                seesionId
            )
        }

        /**
         * 登录
         */
        @JvmStatic
        fun login(id: String) {
            // Does nothing unless init was called with initWanmeiSDK set to true; logout follows
            // the same rule.
            if (useWanmeiSDK) {
                DfgaPlatform.getInstance().login(id)
            }
        }

        /**
         * 注销
         */
        @JvmStatic
        fun logout(id: String) {
            if (useWanmeiSDK) {
                DfgaPlatform.getInstance().logout(id)
            }
        }

        /**
         * 有未上传的日志时触发上传
         */
        @JvmStatic
        fun unloadAndDeleteAll() {
            // Skips the upload signal when the not-yet-uploaded count is zero or negative;
            // otherwise it signals upLoadActor without passing any value.
            if (countUnUp.get() <= 0) return
            upLoadActor.sendBlocking()
        }
    }

}
