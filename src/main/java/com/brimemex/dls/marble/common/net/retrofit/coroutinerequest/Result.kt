/*
 * Outcome of a coroutine request: either the payload or a ResponeThrowable describing the failure.
 */
package com.brimemex.dls.marble.common.net.retrofit.coroutinerequest

import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle

sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: ExceptionHandle.ResponeThrowable) : Result<Nothing>()
}
