/*
 * Calls a Retrofit service method chosen by name through Kotlin reflection and reacts to the
 * result. It finds the method, builds an optional Feedback from its InterfaceFeedback annotation,
 * and calls the method on the service instance from RepositoryManager. Success needs both HTTP
 * status 200 and a body code of 200.
 */
package com.lordavik.global.app.module.support.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.lordavik.global.app.module.support.network.annotations.Feedback
import com.lordavik.global.app.module.support.network.annotations.InterfaceFeedback
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.brimemex.dls.marble.common.integration.RepositoryManager
import kotlin.reflect.full.callSuspend
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.declaredMemberFunctions
import retrofit2.Response

suspend fun <S : Any, P, R> apiRequest(
    service: Class<S>,
    functionName: String,
    args: Array<P>
): Response<NetBaseBean<R>> {
    val api = RepositoryManager.getInstance().obtainRetrofitService(service)
    // With overloads, the first function with this name is used, so args must fit its parameters.
    val function = service.kotlin.declaredMemberFunctions.firstOrNull {
        it.name == functionName
    } ?: throw Exception("function named by functionName is not found!")
    val functionNameFilled = "${service.name}.$functionName"

    // createInstance needs a constructor that takes no arguments.
    val feedback: Feedback? = function.annotations.firstOrNull { it is InterfaceFeedback }?.let {
        (it as InterfaceFeedback).feedback.createInstance()
    }

    val response = if (function.isSuspend) {
        // The service instance goes first as the receiver, then the spread args.
        function.callSuspend(api, *args)
    } else {
        function.call(api, *args)
    }

    if (response is Response<*>) {
        // A null body gives null for code, not 200, so it counts as a failure.
        if (response.code() == 200 && (response.body() as NetBaseBean<*>?)?.code == 200) {
            feedback?.onInterfaceSucceed(functionNameFilled, *args)
        } else {
            // 仅在用户已登录时才处理未授权响应
            if (response.code() == 401 && UserManager.isAuthedFully()) {
                // token无效，登出账号
                UserManager.logout()
            }

            feedback?.onInterfaceFailed(functionNameFilled, *args)
        }

        return response as Response<NetBaseBean<R>>
    } else {
        // The failure callback runs before the exception is thrown.
        feedback?.onInterfaceFailed(functionNameFilled, *args)
        throw Exception("response is not a Response object!")
    }
}
