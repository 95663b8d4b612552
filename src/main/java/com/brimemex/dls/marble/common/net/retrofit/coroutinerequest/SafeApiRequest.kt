/*
 * Runs a suspending Retrofit call and folds its outcome into a Result instead of throwing.
 */
package com.brimemex.dls.marble.common.net.retrofit.coroutinerequest

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle

import retrofit2.Response

abstract class SafeApiRequest {

        suspend fun <T> apiRequest(call: suspend () -> Response<NetBaseBean<T>>): Result<T> {
                try {
                        call().let {
                                // A null body throws here and, like any other exception from
                                // call(), ends up in the catch as an Error.
                                if (it.body()!!.isOk()) {
                                        return Result.Success(it.body()!!.data)
                                } else {
                                        // Server-side rejection: the body's code and message
                                        // become a CustomException, which is then mapped the same
                                        // way as thrown errors.
                                        return Result.Error(ExceptionHandle.handleException(ExceptionHandle.CustomException(it.body()!!.code, it.body()!!.message)))
                                }
                        }
                } catch (throwable: Exception) {
                        return Result.Error(ExceptionHandle.handleException(throwable))
                }
        }
}
