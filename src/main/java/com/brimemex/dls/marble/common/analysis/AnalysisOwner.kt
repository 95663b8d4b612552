/*
 * Groups the analysis state tied to one LifecycleOwner: its page record, a pause status, named
 * module holders and suspend callbacks waiting for pause.
 */
package com.brimemex.dls.marble.common.analysis

import androidx.lifecycle.LifecycleOwner

import com.brimemex.dls.marble.common.analysis.bean.Analysis

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

internal class AnalysisOwner(
    val owner: LifecycleOwner,
    var page: Analysis
) {

    var paused = false
    val modMap = mutableMapOf<String, ModOwner>()

    /**
     * 界面暂停时要执行的回调
     */
    val doOnPause = mutableListOf<suspend (Analysis) -> Unit>()

}
