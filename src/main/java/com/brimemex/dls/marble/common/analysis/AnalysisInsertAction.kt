/*
 * Turns a stored JSON event string into a flat string map and uploads it through DfgaPlatform
 * under the Analysis action type, with insert sent as logID. Fields nested under param are lifted
 * to the top level, and the UA string is split into separate device fields.
 */
package com.brimemex.dls.marble.common.analysis

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import com.wellevia.dfga.sdk.DfgaPlatform

internal class AnalysisInsertAction(
        private val insert: Long,
        private val value: String,
        private val analysis: Analysis
) {


    fun doInsert() {
        val param = hashMapOf<String, String>()
        param["logID"] = insert.toString()
        val jsonObject = JSON.parseObject(value)
        val obj = jsonObject.remove("param")
        // A null param also passes this check, and the safe call then skips the merge. Lifted keys
        // overwrite top-level keys that have the same name.
        if (obj is JSONObject?) {
            obj?.apply {
                forEach {
                    jsonObject[it.key] = it.value
                }
            }
        }
        jsonObject.forEach {
            // Left out of the map because the event name comes from analysis.actionType.
            if (it.key == "actionType") {
            } else if (it.key == "UA") {
                it.value.toString().split(";").also { ll ->
                    param["channel"] = ll[0]
                    param["platform"] = ll[1]
                    param["model"] = ll[2]
                    param["deviceID"] = ll[3]
                    param["systemVersion"] = ll[4]
                    param["networkEnv"] = ll[5]
                    param["appVersion"] = ll[6]
                }
            } else {
                param[it.key] = it.value.toString()
            }
        }
        Log.d("event",DfgaPlatform.getInstance().uploadEvent(analysis.actionType,param).toString())
    }


}
