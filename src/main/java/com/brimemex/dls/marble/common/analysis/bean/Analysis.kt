/*
 * A mutable event record that fastjson serializes through its getters. createAnalysis fills the
 * shared fields, and the remaining ones describe the page, module or click.
 */
package com.brimemex.dls.marble.common.analysis.bean

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

/**
 * 一条埋点（页面、模组或点击），转成 JSON 存库并交给 DfgaPlatform
 */
class Analysis {
    /**
     * Pins the JSON key to UA, whatever name the getter would otherwise map to.
     */
    @get:JSONField(name = "UA")
    var UA: String = ""
    var sessionId: String = ""
    var channel: String? = null
    var project: String = ""
    var actionType: String = ""
    var pageName: String? = null
    var prePageName: String? = null
    var modName: String = ""
    var modItemName: String? = null
    var clickAction: String? = null
    /**
     * Each instance starts with its own empty object, which paramAnalysis and addParamAnalysis
     * fill.
     */
    var param: JSONObject = JSONObject()
    var residenceTime: String? = null
    /** 开始计时的时间戳（毫秒） */
    var timeTracking: Long = 0
    /** 开始计时的 elapsedRealtime，只用于算停留时长 */
    @get:JSONField(serialize = false)
    var time: Long = 0
}
