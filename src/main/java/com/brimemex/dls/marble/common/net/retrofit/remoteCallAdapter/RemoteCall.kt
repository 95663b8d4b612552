/*
 * Coroutine call that lets callers register one handler per error category before errors are
 * dispatched. Each setter stores a lambda in a private field. async wraps the caller's onException
 * in an ExceptionHandler that, for each category, calls the stored lambda if one is set and
 * otherwise falls back to the default handling. The final error reaches onException only when it
 * is a ResponeThrowable.
 */
package com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter

import com.bratelor.dls.marble.basesdk.common.CoroutineCall
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle.ResponeThrowable
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandler

import kotlin.coroutines.CoroutineContext

/**
 * 自定义 CoroutineCall，用于定制各种错误回调
 */
abstract class RemoteCall<T> : CoroutineCall<T, ResponeThrowable, RemoteCall<T>>() {

    /**
     * All hooks start null, which leaves the category on the default ExceptionHandler behaviour;
     * the nullable Boolean lets a missing hook fall through the elvis to super.
     */
    private var onCustomError: ((ResponeThrowable) -> Boolean?)? = null
    private var onResNotFound: ((ResponeThrowable) -> Boolean?)? = null
    private var onServerMaintenance: ((ResponeThrowable) -> Boolean?)? = null
    private var onNotLoginError: (() -> Boolean?)? = null
    private var onOtherError: ((ResponeThrowable) -> Boolean?)? = null
    private var onNetWorkError: ((ResponeThrowable) -> Boolean?)? = null
    private var onUnknownError: ((ResponeThrowable) -> Boolean?)? = null
    private var onNetDisconnectError: ((ResponeThrowable) -> Boolean?)? = null

    /**
     * Maps any failure thrown by the request into a ResponeThrowable, the type the error hooks
     * receive.
     */
    override fun handleThrowable(t: Throwable): ResponeThrowable {
        return ExceptionHandle.handleException(t)
    }

    override fun async(bgContext: CoroutineContext?, handleContext: CoroutineContext?, onException: ((ResponeThrowable) -> Unit)?, onSuccess: (T) -> Unit): RemoteCall<T> {
        // A new ExceptionHandler is built for each failure and reads the hook fields only at that
        // moment, so a hook registered after async is called still applies if it is set before the
        // error arrives.
        return super.async(bgContext, handleContext, { exception: ResponeThrowable ->
            object : ExceptionHandler() {
                // Example: with onResNotFoundError { true } registered, a not-found error returns
                // true from the lambda and the default onResNotFoundError is never called.
                override fun onResNotFoundError(responeThrowable: ResponeThrowable): Boolean = onResNotFound?.invoke(responeThrowable)
                        ?: super.onResNotFoundError(responeThrowable)

                override fun onServerMaintenance(responeThrowable: ResponeThrowable): Boolean = onServerMaintenance?.invoke(responeThrowable)
                        ?: super.onServerMaintenance(responeThrowable)

                override fun onNotLoginError(): Boolean = onNotLoginError?.invoke() ?: super.onNotLoginError()

                override fun onCustomError(error: ResponeThrowable): Boolean = onCustomError?.invoke(error) ?: super.onCustomError(error)

                override fun onOtherError(error: ResponeThrowable): Boolean = onOtherError?.invoke(error) ?: super.onOtherError(error)

                override fun onUnknowError(error: ResponeThrowable): Boolean = onUnknownError?.invoke(error) ?: super.onUnknowError(error)

                override fun onNetWorkError(e: ResponeThrowable): Boolean = onNetWorkError?.invoke(e) ?: super.onNetWorkError(e)
                override fun onNetDisconnectError(e: ResponeThrowable): Boolean = onNetDisconnectError?.invoke(e)
                        ?: super.onNetDisconnectError(e)

                // Errors that are not a ResponeThrowable stop here without reaching the caller's
                // onException.
                override fun onFinalError(e: Throwable) {
                    if (e is ResponeThrowable) {
                        onException?.invoke(e)
                    }
                }
            }.handleException(exception)
        }, onSuccess = onSuccess)
    }

    /**
     * Each setter replaces any earlier hook of the same category; only the latest one is kept.
     */
    fun onResNotFoundError(block: (ResponeThrowable) -> Boolean) {
        onResNotFound = block
    }

    fun onServerMaintenance(block: (ResponeThrowable) -> Boolean) {
        onServerMaintenance = block
    }

    fun onNotLoginError(block: () -> Boolean) {
        onNotLoginError = block
    }

    fun onCustomError(block: (ResponeThrowable) -> Boolean) {
        onCustomError = block
    }

    fun onOtherError(block: (ResponeThrowable) -> Boolean) {
        onOtherError = block
    }

    fun onUnknownError(block: (ResponeThrowable) -> Boolean) {
        onUnknownError = block
    }

    fun onNetWorkError(block: (ResponeThrowable) -> Boolean) {
        onNetWorkError = block
    }

    fun onNetDisconnectError(block: (ResponeThrowable) -> Boolean) {
        onNetDisconnectError = block
    }

}
