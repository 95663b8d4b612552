/*
 * Retrofit call adapter that wraps each Call of NetBaseBean in a RetrofitRemoteCall.
 */
package com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter

class RemoteCallAdapter(private val responseType: Type) : CallAdapter<NetBaseBean<Any>, RetrofitRemoteCall<Any>> {

    /**
     * Retrofit uses this type to choose the converter for the response body.
     */
    override fun responseType() = responseType

    override fun adapt(call: Call<NetBaseBean<Any>>): RetrofitRemoteCall<Any> {
        return RetrofitRemoteCall(call)
    }
}
