/*
 * Subscribes to observables with plain callbacks and turns a NetBaseBean observable into a
 * RemoteCall. exsb hands each item to onNext and sends BaseObserver's final error to the optional
 * onError. toRemoteCall wraps the stream in ObserverRemoteCall.
 */
package com.bratelor.dls.marble.basesdk.common.rx

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCall
import io.reactivex.Observable

fun <T> Observable<T>.exsb(onError: ((Throwable) -> Unit)? = null, onNext: (T) -> Unit) {
    this.subscribe(object : BaseObserver<T>() {
        override fun onNext(t: T & Any) {
            onNext.invoke(t)
        }

        override fun onFinalError(e: Throwable) {
            onError?.invoke(e)
        }
    })
}

fun <T> Observable<NetBaseBean<T>>.toRemoteCall(): RemoteCall<T> {
    return ObserverRemoteCall(this)
}
