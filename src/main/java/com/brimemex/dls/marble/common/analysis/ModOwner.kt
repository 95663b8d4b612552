/*
 * Pairs a module name with its mutable Analysis and a list of suspend callbacks, each of which
 * takes an Analysis.
 */
package com.brimemex.dls.marble.common.analysis

import com.brimemex.dls.marble.common.analysis.bean.Analysis

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function2

internal class ModOwner(
    val modName: String,
    var analysis: Analysis
) {
    val doOnClose = mutableListOf<suspend (Analysis) -> Unit>()
}
