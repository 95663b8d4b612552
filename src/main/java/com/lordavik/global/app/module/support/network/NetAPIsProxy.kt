/*
 * Wraps a Retrofit service from RepositoryManager in a dynamic proxy so its calls can be reported
 * to a feedback class. A method without @InterfaceFeedback, or a call whose last argument is not a
 * Continuation, goes straight to the real service. For suspend calls the proxy swaps in its own
 * Continuation. The outcome is then reported whether the call finishes at once or resumes later,
 * and the caller's coroutine gets the unchanged result.
 */
package com.lordavik.global.app.module.support.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.lordavik.global.app.module.support.network.annotations.InterfaceFeedback
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import retrofit2.Response

/**
 * Retrofit services whose @InterfaceFeedback calls report their outcome under
 * "<interface name>.<method name>", with the call's arguments.
 */
object NetAPIsProxy {
    @Suppress("UNCHECKED_CAST")
    fun <S> getService(service: Class<S>): S {
        val api = RepositoryManager.getInstance().obtainRetrofitService(service)
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            val annotation = method.getAnnotation(InterfaceFeedback::class.java)
            val cont = args?.lastOrNull() as? Continuation<Any?>
            if (annotation == null || cont == null) return@newProxyInstance invoke(method, api, args)
            val feedback = annotation.feedback.java.getDeclaredConstructor().newInstance()
            val apiName = "${service.name}.${method.name}"
            // For a.b.UserApi.login the name is "a.b.UserApi.login". callArgs drops the trailing
            // Continuation, so the feedback only sees the caller's own arguments.
            val callArgs = args.copyOfRange(0, args.size - 1)
            fun report(result: Any?) {
                val body = (result as? Response<*>)?.body() as? NetBaseBean<*>
                // Success needs both an HTTP 200 and a NetBaseBean body whose own code is 200. A
                // failure reaches here as null, so it counts as failed, like any other result.
                if ((result as? Response<*>)?.code() == 200 && body?.code == 200) {
                    feedback.onInterfaceSucceed(apiName, *callArgs)
                } else {
                    feedback.onInterfaceFailed(apiName, *callArgs)
                }
            }
            args[args.size - 1] = object : Continuation<Any?> {
                override val context: CoroutineContext get() = cont.context
                override fun resumeWith(result: Result<Any?>) {
                    report(result.getOrNull())
                    // The outcome is reported first, then intercepted() sends the result back
                    // through the caller's dispatcher.
                    cont.intercepted().resumeWith(result)
                }
            }
            val result = try {
                invoke(method, api, args)
            } catch (e: Throwable) {
                report(null)
                throw e
            }
            // COROUTINE_SUSPENDED means the result will arrive through resumeWith above, so
            // reporting here as well would count the call twice.
            if (result !== COROUTINE_SUSPENDED) report(result)
            result
        } as S
    }

    private fun invoke(method: java.lang.reflect.Method, target: Any?, args: Array<Any?>?): Any? = try {
        method.invoke(target, *(args ?: arrayOf()))
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}
