/*
 * Runs a suspend Retrofit call that returns a NetBaseBean envelope and turns the outcome into a
 * Result, catching any Exception raised along the way. An HTTP 200 with an ok envelope yields
 * Success with its data. Envelope codes 5501 and 5503 become an AuditException carrying the
 * flagged words. Other envelope codes and non-200 statuses go through ExceptionHandle, and a 401
 * for a fully authenticated user also logs that user out.
 */
package com.lordavik.global.app.module.support.network

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.lordavik.global.app.module.support.network.exceptions.AuditException
import com.lordavik.global.app.module.support.network.exceptions.AuditWordsImpls
import com.lordavik.global.app.module.support.network.exceptions.BackendException
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import retrofit2.HttpException
import retrofit2.Response

abstract class NowSafeApiRequest {
    suspend fun <T : Any> apiRequest(call: suspend () -> Response<NetBaseBean<T>>): Result<T> {
        try {
            val response = call.invoke()
            return if (response.code() == 200) {
                // isOk alone decides success; a null body throws here, and that exception falls to
                // the generic catch branch below.
                if (response.body()!!.isOk()) {
                    //数据正常
                    Result.Success(response.body()!!.data as T)
                } else {
                    // Both review codes are reported with code 5503, so callers cannot tell 5501
                    // from 5503 by the code.
                    if (response.body()!!.code == 5503||response.body()!!.code == 5501) {
                        //走资源审核流程 review not pass
                        var auditWords = JSON.toJSONString(response.body())
                            ?.let { JSON.parseObject(it) }?.run {
                                response.body()
                                getObject("data", AuditWordsImpls::class.java)
                            }
                        return Result.Error(
                            ExceptionHandle.ResponeThrowable(
                                AuditException(
                                    response.body()!!.message
                                    ,auditWords
                                )
                                ,5503
                            )
                        )
                    } else {
                        //后端报错
                        Result.Error(
                            ExceptionHandle.handleException(
                                ExceptionHandle.CustomException(
                                    response.body()!!.code,
                                    response.body()!!.message
                                )
                            )
                        )
                    }
                }
            } else {

                // Logout happens before the error is returned, and the HttpException still goes
                // through handleException afterwards.
                if (response.code() == 401&& UserManager.isAuthedFully()){
                UserManager.logout()
                }
                Result.Error(ExceptionHandle.handleException(HttpException(response)))
            }
        } catch (e: Exception) {

            // AuditException and BackendException keep their own message and get fixed codes, 5503
            // and 10000, instead of the generic mapping used for every other exception.
            if (e is AuditException){
               return Result.Error(
                    ExceptionHandle.ResponeThrowable(
                        e,
                        5503
                    ).also {
                        it.message = e.errorMsg
                    }
                )
            }
            if (e is BackendException){
                return Result.Error(
                    ExceptionHandle.ResponeThrowable(
                        e,
                        10000
                    ).also {
                        it.message = e.message
                    }
                )
            }
            return Result.Error(ExceptionHandle.handleException(e))
                //数据异常
        }
    }
}
