/*
 * Reports a browse trace to the server. reportTrace builds a request holding one article entry,
 * stamped with the current time, and sends it with the type code to the ITrace service. The call
 * runs inside the inherited apiRequest block, which returns its Result.
 */
package com.lordavik.global.app.module.trace.model

import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NetAPIsProxy
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.lordavik.global.app.module.trace.model.bean.TraceRequest
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TraceModel : NowSafeApiRequest() {

    suspend fun reportTrace(type: Int, id: String): Result<Any> {
        return apiRequest {
            val service = NetAPIsProxy.getService(NetAPIs.ITrace::class.java)
            val request = TraceRequest().apply {
                // The list always holds exactly one entry, so each call reports a single browse of
                // the given id.
                articles = mutableListOf(
                    TraceRequest.Article().apply {
                        browseId = id
                        // 格式化为 yyyy-MM-dd HH:mm:ss
                        val format = SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.US
                        ).format(Date())
                        // SimpleDateFormat uses the device's default time zone. Locale.US keeps
                        // the digits ASCII whatever the device language is.
                        browseTime = format
                    }
                )
            }
            service.reportTrace(type, request)
        }
    }
}
