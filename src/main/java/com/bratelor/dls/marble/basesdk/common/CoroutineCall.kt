/*
 * Wraps a blocking operation, which subclasses supply through sync(), so it can run directly or on
 * coroutines. async starts the work on a background dispatcher as a Deferred. A second coroutine
 * in the watched scope, or GlobalScope if watch was never called, then awaits it on the handle
 * dispatcher and delivers the result or the mapped error. The cancel flag is checked before and
 * after the work so late results are dropped, and cancelInternal lets subclasses abort the
 * underlying call. map chains a transform through an inner class that reuses the outer call's
 * error mapping and cancellation.
 */
package com.bratelor.dls.marble.basesdk.common

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 使用协程
 */
abstract class CoroutineCall<T, E : Throwable, THIS : CoroutineCall<T, E, THIS>> {

    private var scope: CoroutineScope? = null
    private var onError: ((E) -> Unit)? = null
    /**
     * Volatile because cancel() may run on a different thread from the coroutines that read this
     * flag.
     */
    @Volatile
    private var cancel = false

    protected open val bgContext: CoroutineDispatcher = Dispatchers.IO
    protected open val handleContext: MainCoroutineDispatcher = Dispatchers.Main

    protected abstract fun sync(): T
    protected abstract fun handleThrowable(t: Throwable): E
    protected abstract fun cancelInternal()

    fun cancel() {
        cancel = true
        cancelInternal()
    }

    open fun watch(scope: CoroutineScope): THIS {
        this.scope = scope
        return this as THIS
    }

    /**
     * 捕获错误
     */
    open fun onError(block: (E) -> Unit): THIS {
        this.onError = block
        return this as THIS
    }

    /**
     * 同步调用
     * 异常情况将会在抛出
     */
    open fun syncOrThrow(): T {
        return sync()
    }

    /**
     * 同步调用
     * 异常情况将被捕获并回调 onException，返回 null
     */
    fun sync(onException: ((E) -> Unit)? = null): T? {
        return try {
            sync()
        } catch (t: Throwable) {
            // Any Throwable is converted to E before the callback, and the caller gets null
            // whether or not a callback was given.
            onException?.invoke(handleThrowable(t))
            null
        }
    }

    /**
     * 异步调用
     * 异常情况将被捕获回调  默认回调在主线程
     * 成功将调用回调block 的参数T  默认运行再主线程 可指定运行在子线程 慎用  可能导致竟态条件 [CoroutineContext]
     */
    @JvmOverloads
    open fun async(
        bgContext: CoroutineContext? = null,
        handleContext: CoroutineContext? = null,
        onException: ((E) -> Unit)? = onError,
        onSuccess: (T) -> Unit = {}
    ): THIS {

        val commonJob: Deferred<T> = async(bgContext)
        val scope = scope ?: GlobalScope

        scope.launch(handleContext ?: this.handleContext) {
            try {
                if (cancel) return@launch
                val result = commonJob.await()
                // Checked again after await, so a cancel that arrives while the work is running
                // suppresses onSuccess.
                if (cancel) return@launch
                onSuccess(result)
            } catch (e: CancellationException) {

            } catch (e: Exception) {
                // Other exceptions, including those rethrown by await from the background job, go
                // through handleThrowable.
                onException?.invoke(handleThrowable(e))
            }
        }

        return this as THIS

    }

    fun async(
        bgContext: CoroutineContext? = null
    ): Deferred<T> {
        val scope = scope ?: GlobalScope
        return scope.async(bgContext ?: this.bgContext) {
            if (cancel) throw CancellationException()
            sync().also {
                if (cancel) throw CancellationException()
            }
        }
    }

    /**
     * The returned call does not inherit this call's scope or onError, so set them again on it.
     */
    fun <NT> map(block: (T) -> NT): MapCoroutineCall<NT> {
        return MapCoroutineCall(block)
    }

    inner class MapCoroutineCall<NT>(val block: (T) -> NT) :
        CoroutineCall<NT, E, MapCoroutineCall<NT>>() {
        /**
         * Runs the outer call synchronously and applies block. This call's cancel flag is separate
         * from the outer one's.
         */
        override fun sync(): NT = block(this@CoroutineCall.sync())

        override fun handleThrowable(t: Throwable): E {
            return this@CoroutineCall.handleThrowable(t)
        }

        override fun cancelInternal() {
            this@CoroutineCall.cancelInternal()
        }
    }
}
