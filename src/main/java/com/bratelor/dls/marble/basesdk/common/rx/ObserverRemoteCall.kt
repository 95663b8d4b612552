/*
 * Runs a NetBaseBean observable synchronously as a RemoteCall, unwrapping each bean's data and
 * letting cancellation dispose the running subscription.
 */
package com.bratelor.dls.marble.basesdk.common.rx

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCall
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *功能：将Rxjava 的observable转换为语义相同的RemoteCall
 */

internal class ObserverRemoteCall<T>(private val observable: Observable<NetBaseBean<T>>) : RemoteCall<T>() {
    /**
     * Set in onSubscribe and cleared after sync returns, so cancelInternal only disposes a
     * subscription that is still running.
     */
    private var dispose: Disposable? = null

    override fun cancelInternal() {
        dispose?.dispose()
    }

    override fun sync(): T {
        var value: T? = null
        var error: Throwable? = null
        // blockingSubscribe blocks the calling thread until completion or error; when several
        // items arrive, the last one is returned.
        observable.map { it.data }.blockingSubscribe(object : Observer<T> {
            override fun onSubscribe(d: Disposable) {
                dispose = d
            }

            override fun onNext(t: T & Any) {
                value = t
            }

            override fun onError(ex: Throwable) {
                error = ex
            }

            override fun onComplete() {

            }
        })
        dispose = null
        if (error != null) {
            throw error!!
        } else {
            // A stream that completes without items leaves value null, so this throws
            // NullPointerException.
            return value!!
        }
    }
}
