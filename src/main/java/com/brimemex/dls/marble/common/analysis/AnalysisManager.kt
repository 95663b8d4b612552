/*
 * Tracks analytics records for pages and their modules (mods), keyed by LifecycleOwner, and times
 * how long each stays shown before sending the finished Analysis to insertActor. addPage or
 * addOnly registers an owner in pageMap and hooks its lifecycle, so onPause ends every mod and
 * then the page, and onDestroy drops the entry. resumePage and resumeAllPageMod restart timing by
 * swapping fresh Analysis objects into each ModOwner. Mods live either in a page's modMap or in
 * the global allPageModMap. Mod changes and pause handling are launched on
 * Dispatchers.Main.immediate, and lastPage carries the previous page name into each new record.
 */
package com.brimemex.dls.marble.common.analysis

import android.os.Build
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

/**
 * @desc 用于管理所有page和mod的埋点
 */
internal class AnalysisManager {
    /**
     * 最后一页的name
     */
    private var lastPage: String? = null

    /**
     * 最后一个page的Owner
     */
    private var lastPageOwner: AnalysisOwner? = null

    /**
     * 获取打开的最新的page
     */
    fun getLatestPage(): LifecycleOwner? {
        return lastPageOwner?.owner
    }

    /**
     * 全局的的mod名字
     */
    private val allPageName = "allPage"

    /**
     * 跟page无关的mod，除了埋点没其他功能
     */
    private val allPageModMap = linkedMapOf<String, ModOwner>()

    /**
     * 只管页面的埋点,page：AnalysisOwn
     * 只有addPage或addOnly才可以加到此map
     */
    val pageMap = linkedMapOf<LifecycleOwner, AnalysisOwner>()

    /**
     * 添加一个page
     * @param owner 绑定的lifecycle
     * @param analysis 当前page
     */
    fun addPage(owner: LifecycleOwner, analysis: Analysis) {
        // An owner that is already registered keeps its AnalysisOwner and observer. resumeInternal
        // stamps prePageName from lastPage before lastPage is overwritten at the end of this
        // method.
        val pageOwn = pageMap[owner]
        if (pageOwn != null) {
            //如果pageOwner已经存在，直接重开
            resumeInternal(pageOwn, analysis)
            pageOwn.page = analysis
            lastPageOwner = pageOwn
        } else {
            //如果上一页存在，传递上一页的数据过来
            lastPage?.apply {
                analysis.prePageName = this
            }
            //创建一个pageOwn
            val pageOwner = AnalysisOwner(owner, analysis)
            pageMap[owner] = pageOwner
            // The observer is attached only on first registration, so calling addPage again for
            // the same owner does not stack duplicate pause reports.
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onPause(owner: LifecycleOwner) {
                    pausePageInternal(pageOwner)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    pageMap.remove(owner)
                }
            })
            lastPageOwner = pageOwner
        }
        lastPage = analysis.pageName
    }

    /**
     * page的埋点被暂停
     * @param owner 暂停的页面
     */
    fun pausePage(owner: LifecycleOwner) {
        val pageOwn = pageMap[owner] ?: return
        pausePageInternal(pageOwn)
    }

    /**
     * 页面暂停
     */
    private fun pausePageInternal(pageOwn: AnalysisOwner) {
        // Main.immediate runs inline when already on the main thread. The paused flag stops a
        // second report when both pausePage and the lifecycle onPause fire.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            //已经暂停了，不需要再次暂停
            if(pageOwn.paused){
                return@launch
            }
            //回调出来page的值
            ArrayList(pageOwn.doOnPause).forEach {
                try {
                    it.invoke(pageOwn.page)
                } catch (e: Exception) {
                    //回调异常不影响后续的暂停流程
                }
            }
            //清除所有回调
            pageOwn.doOnPause.clear()
            // Suspending here lets other queued main-thread coroutines run before the mods and
            // page are ended.
            yield()
            handlePageStop(pageOwn)
            //一系列操作完成后，才设置当前页面为暂停
            pageOwn.paused = true
        }
    }

    /**
     * 结束page
     * @param pageOwner
     */
    private suspend fun handlePageStop(pageOwner: AnalysisOwner) {
        // Mods are reported before their page.
        val page = pageOwner.page
        //结束page下所有的mod
        ArrayList(pageOwner.modMap.values).forEach {
            handleModEnd(it, page)
        }
        //处理页面的停留事件
        handleShowEnd(page)
    }

    /**
     * 页面重新显示时，page和mod都需要重新计时
     */
    fun resumePage(owner: LifecycleOwner) {
        // Unregistered owners are ignored. The page's time is reset below, so its next residence
        // time counts from this resume, not from the first show.
        val pageOwner = pageMap[owner] ?: return
        val page = pageOwner.page
        resumeInternal(pageOwner, page)
        page.apply {
            timeTracking = getTimeTracking()
            time = SystemClock.elapsedRealtime()
        }
        lastPage = page.pageName
        lastPageOwner = pageOwner
    }

    /**
     * 将page和page下面的mod进行开启
     * @param pageOwn
     * @param page
     */
    private fun resumeInternal(pageOwn: AnalysisOwner, page: Analysis) {
        pageOwn.paused = false
        resumeModMap(pageOwn.modMap)
        // When the same page is resumed, lastPage may still be its own name, so prePageName can
        // equal pageName.
        if (lastPage != null) {
            page.prePageName = lastPage!!
        }
    }

    /**
     * 唤醒mod，对mod的停留时长重新计时
     */
    private fun resumeModMap(modMap: MutableMap<String, ModOwner>) {
        val list = kotlin.collections.ArrayList<ModOwner>(modMap.size)
        list.addAll(modMap.values)
        list.forEach {
            //用新的Analysis替换原来的，重新计时
            val pageModAnalysis = createAnalysis()
            val desAnalysis = it.analysis
            pageModAnalysis.apply {
                pageName = desAnalysis.pageName
                actionType = desAnalysis.actionType
                modName = desAnalysis.modName
                param = desAnalysis.param
                it.analysis = pageModAnalysis
            }
        }
    }

    /**
     * 添加页面暂停时执行的回调，用于补充page的数据
     */
    fun addPageShowValueOnPause(owner: LifecycleOwner, block: suspend (Analysis) -> Unit) {
        // This does nothing when the owner is not registered.
        pageMap[owner]?.doOnPause?.add(block)
    }

    /**
     * 添加一个owner，不记录页面停留，只用于挂载mod
     */
    fun addOnly(owner: LifecycleOwner) {
        // Because paused starts as true, onPause returns early and reports nothing until
        // resumePage clears the flag.
        if (pageMap[owner] == null) {
            val page = createAnalysis()
            val owner1 = AnalysisOwner(owner, page)
            //直接设置为暂停状态
            owner1.paused = true
            pageMap[owner] = owner1
            owner.lifecycle.addObserver(object : DefaultLifecycleObserver {

                override fun onPause(owner: LifecycleOwner) {
                    pausePageInternal(owner1)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    pageMap.remove(owner)
                }
            })
        }
    }

    /**
     * 添加埋点
     */
    fun addMod(owner: LifecycleOwner, analysis: Analysis, closePre: Boolean) {
        // This is a no-op for an owner not in pageMap.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val pageOwner = pageMap[owner] ?: return@launch
            val modName = analysis.modName
            val modOwner = pageOwner.modMap[modName]
            // For a duplicate modName with closePre false, the params are merged and the original
            // start time is kept. For example, {a:1} plus {a:2,b:3} gives {a:2,b:3}. With closePre
            // true, the old mod is reported and then replaced.
            if (modOwner != null) {
                //覆盖原本的参数
                if (!closePre) {
                    modOwner.analysis.param.putAll(analysis.param)
                    return@launch
                } else handleModEnd(modOwner, pageOwner.page)
            }
            // A mod record always takes the name of the page it is mounted on.
            analysis.pageName = pageOwner.page.pageName
            val touchMod = ModOwner(analysis.modName, analysis)
            pageOwner.modMap[analysis.modName] = touchMod
        }
    }

    /**
     * 获取指定名字的mod
     * @param modName
     */
    fun getMod(owner: LifecycleOwner, modName: String): Analysis? {
        val pageOwn = pageMap[owner] ?: return null
        return pageOwn.modMap?.get(modName)?.analysis
    }

    /**
     * 添加mod关闭时的回调
     */
    fun addDoOnModClose(
        owner: LifecycleOwner,
        modName: String,
        block: suspend (mod: Analysis) -> Unit
    ) {
        // These callbacks are not cleared after they run, so they run again each time the mod is
        // ended, for example on a pause and then on a close.
        pageMap[owner]?.modMap?.get(modName)?.doOnClose?.add(block)
    }

    /**
     * 关闭 modName 的埋点，前提是还存该埋点
     * 页面已暂停时只删除，不再上报
     */
    fun closeMod(owner: LifecycleOwner, modName: String) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val pageOwn = pageMap[owner] ?: return@launch
            val modOwner = (pageOwn.modMap[modName]) ?: return@launch
            // A paused page has already reported its mods in handlePageStop, so reporting here
            // would send a second record.
            if (!pageOwn.paused) {
                handleModEnd(modOwner, pageOwn.page)
            }
            pageOwn.modMap.remove(modName)
        }
    }

    /**
     * 直接强制关闭，不管页面是否暂停都上报
     * @param owner
     * @param modName
     */
    fun forceCloseMod(owner: LifecycleOwner, modName: String) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val pageOwn = pageMap[owner] ?: return@launch
            val modOwner = (pageOwn.modMap[modName]) ?: return@launch
            handleModEnd(modOwner, pageOwn.page)
            pageOwn.modMap.remove(modName)
        }
    }

    private fun throwIllegal(owner: LifecycleOwner): Nothing {
        // error throws IllegalStateException, with the owner's simple class name in the message.
        error("${owner.javaClass.simpleName} 的pageShow没有加入到埋点")
    }

    /**
     * mod需要关闭
     */
    private suspend fun handleModEnd(modOwner: ModOwner, pageAnalysis: Analysis?) {
        //回调出来mod的值
        ArrayList(modOwner.doOnClose).forEach {
            it.invoke(modOwner.analysis)
        }
        // Global mods pass null, so no page params are supplied.
        paramAnalysis(emptyArray(), modOwner.analysis, pageAnalysis?.param)
        handleShowEnd(modOwner.analysis)
    }

    /**
     * 计算停留时长并上报
     */
    private fun handleShowEnd(page: Analysis) {
        page.apply {
            // The residence time is in seconds as a string. For example, time 10000 and now 12500
            // give 2500/1000f = 2.5, which becomes "2.5". sendBlocking blocks the caller if the
            // channel cannot accept the record at once.
            residenceTime = ((SystemClock.elapsedRealtime() - time) / 1000f).toString()
            insertActor.sendBlocking(this)
        }
    }

    /**
     * 获取page，方便page自动获取一些数据
     */
    fun page(owner: LifecycleOwner): Analysis? {
        return pageMap[owner]?.page
    }

    /**
     * 判断这个mod是否在
     */
    fun hasMod(owner: LifecycleOwner, modName: String): Boolean {
        return pageMap[owner]?.modMap?.get(modName) != null
    }

    /**
     * 判断这个pageOwn是否已经绑定
     */
    fun hasPage(owner: LifecycleOwner): Boolean {
        return pageMap.containsKey(owner)
    }

    /**
     * Global mods follow the same duplicate rules as addMod, but they are tagged with allPageName
     * and have no page params.
     */
    fun addAllPageMod(analysis: Analysis, closePre: Boolean) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val modName = analysis.modName
            val modOwner = allPageModMap[modName]
            if (modOwner != null) {
                //覆盖原本的参数
                if (!closePre) {
                    modOwner.analysis.param.putAll(analysis.param)
                    return@launch
                } else handleModEnd(modOwner, null)
            }
            analysis.pageName = allPageName
            val touchMod = ModOwner(analysis.modName, analysis)
            allPageModMap[analysis.modName] = touchMod
        }
    }

    /**
     * 关闭全局埋点
     */
    fun closeAllPageMod(modName: String) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            allPageModMap[modName]?.let {
                handleModEnd(it, null)
                allPageModMap.remove(modName)
            }
        }
    }

    /**
     * 全局埋点重新计时
     */
    fun resumeAllPageMod() {
        // Unlike most methods here, this is not launched and runs on the caller's thread.
        resumeModMap(allPageModMap)
    }

    /**
     * 结束所有全局埋点的计时并上报，但不删除
     */
    fun pauseAllPageMod() {
        // Each global mod is reported but stays in the map. A later resumeAllPageMod swaps in
        // fresh records so the next report starts its timing there.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            val list = arrayListOf<ModOwner>()
            list.addAll(allPageModMap.values)
            list.forEach {
                handleModEnd(it, null)
            }
        }
    }

    /**
     * APP启动
     */
    fun startUp() {
        // SUPPORTED_ABIS[0] is the device's most preferred ABI. Setting lastPage afterwards makes
        // the next page's prePageName "startUp".
        val startUp = createAnalysis()
        startUp.apply {
            actionType = "pageShow"
            pageName = "startUp"
            prePageName = lastPage
            param = JSONObject().apply {
                put("CPU_ABI", Build.SUPPORTED_ABIS[0])
            }
        }
        insertActor.sendBlocking(startUp)
        lastPage = "startUp"
    }

    /**
     * 进入后台
     */
    fun background() {
        val background = createAnalysis()
        background.apply {
            actionType = "pageShow"
            pageName = "background"
            prePageName = lastPage
            // The background record measures time from appearTime rather than from any page's
            // time.
            residenceTime = ((SystemClock.elapsedRealtime() - appearTime) / 1000f).toString()
        }
        insertActor.sendBlocking(background)
        lastPage = "background"
    }
}
