/*
 * Module-level state and helpers for event records. Setup fills channel, project and useWanmeiSDK.
 * createAnalysis stamps a new Analysis with those values, the current UA, the session and both
 * clocks, and the param helpers merge event and page parameters into it. Finished events go to
 * insertActor, one IO coroutine that turns each into JSON, stores it and adds it to countUnUp. A
 * Unit signal to upLoadActor removes every stored row and subtracts that many from the count; each
 * actor handles its messages one at a time.
 */
package com.brimemex.dls.marble.common.analysis

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import com.brimemex.dls.marble.common.analysis.db.AnalysisBean
import com.brimemex.dls.marble.common.analysis.db.AnalysisDatabase
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.trySendBlocking

/** ANLS.init 设置 */
internal var channel: String? = null
/**
 * Empty until set, and copied into every event built afterwards.
 */
internal var project: String = ""
internal var useWanmeiSDK = false
/**
 * Read when each event is created, so events made before it is set carry an empty session.
 */
var seesionId: String = ""

/** 回到前台时的 elapsedRealtime，进入后台时算前台时长 */
internal var appearTime = SystemClock.elapsedRealtime()

internal val am = AnalysisManager()

/** 库里未上传的条数 */
internal val countUnUp = AtomicInteger()

/**
 * 渠道;平台;机型;设备ID;系统版本;网络;App版本（AnalysisInsertAction 按此顺序拆分）
 */
val UA: String
    get() {
        val context = ApplicationManager.getContext()
        // ANDROID_ID may be null, and joinToString writes null as the text "null".
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val net = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.typeName ?: "none"
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // UA is rebuilt on every read, including a package lookup. Fields are joined without
        // escaping, so each must be free of ';' to keep its position.
        return listOf(channel ?: "", "android", Build.MODEL, deviceId, Build.VERSION.RELEASE, net, version)
            .joinToString(";")
    }

internal fun getTimeTracking() = System.currentTimeMillis()

internal fun createAnalysis() = Analysis().also {
    it.UA = UA
    it.sessionId = seesionId
    it.channel = channel
    it.project = project
    // Two clocks: timeTracking is wall time stored with the event, while time is elapsedRealtime
    // kept out of the JSON for durations, so changing the device clock leaves residence times
    // alone.
    it.timeTracking = getTimeTracking()
    it.time = SystemClock.elapsedRealtime()
}

/**
 * paramPair 为 key, value, key, value...；页面参数只补充事件自己没有的 key
 */
internal fun paramAnalysis(paramPair: Array<out String>, analysis: Analysis, pageParam: JSONObject? = null) {
    // Example: [a, 1, b, 2, c] sets a=1 and b=2, and the unpaired trailing c is skipped because
    // the range stops before size - 1. A repeated key takes its later value, and an empty array
    // adds nothing.
    for (i in 0 until paramPair.size - 1 step 2) analysis.param[paramPair[i]] = paramPair[i + 1]
    pageParam?.forEach { analysis.param.putIfAbsent(it.key, it.value) }
}

internal fun addParamAnalysis(paramPair: Map<String, Any>, analysis: Analysis, pageParam: JSONObject? = null) {
    // Values keep their own types here, and event keys overwrite any existing entry.
    analysis.param.putAll(paramPair)
    pageParam?.forEach { analysis.param.putIfAbsent(it.key, it.value) }
}

/**
 * 存库（行 id 即 logID），开启 DfgaPlatform 时随即交给它
 */
internal val insertActor = GlobalScope.actor<Analysis>(Dispatchers.IO, Channel.UNLIMITED) {
    // Runs until the channel closes. UNLIMITED capacity means senders never wait, so a burst of
    // events queues in memory until written.
    for (analysis in this) {
        try {
            val value = JSON.toJSONString(analysis)
            val insert = AnalysisDatabase.instance.analysisDao().insert(AnalysisBean(value))
            // Counted only after the insert returns; a failing event is logged and dropped without
            // changing the count.
            countUnUp.incrementAndGet()
            // useWanmeiSDK is read per event, so events stored before it turns true are not handed
            // to AnalysisInsertAction.
            if (useWanmeiSDK) AnalysisInsertAction(insert, value, analysis).doInsert()
        } catch (e: Exception) {
            Log.e("ANLS", "insert", e)
        }
    }
}

/**
 * 清掉已交出的记录
 */
internal val upLoadActor = GlobalScope.actor<Unit>(Dispatchers.IO, Channel.CONFLATED) {
    // CONFLATED keeps only the latest signal, so many signals sent during one pass lead to one
    // more pass, not one per signal.
    for (signal in this) {
        try {
            val dao = AnalysisDatabase.instance.analysisDao()
            val all = dao.getAll()
            // Rows inserted after getAll are not in the array and wait for a later signal; the
            // count drops by exactly the size of the deleted batch.
            dao.delete(*all)
            countUnUp.addAndGet(-all.size)
        } catch (e: Exception) {
            Log.e("ANLS", "upload", e)
        }
    }
}

internal fun <E> SendChannel<E>.sendBlocking(element: E) {
    // trySendBlocking blocks the caller until the channel accepts the element. With these
    // unlimited and conflated channels that happens at once, and the returned result is not used.
    trySendBlocking(element)
}

/**
 * Shorthand for sending the Unit signal that upLoadActor waits for.
 */
internal fun SendChannel<Unit>.sendBlocking() = sendBlocking(Unit)
