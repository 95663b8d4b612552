/*
 * Shared transformer in two steps. ServerResponseFunc first turns a response whose isOk() is false
 * into a CustomException. TransErrorFunc then converts any upstream or mapping error into a
 * ResponeThrowable, so subscribers see only classified errors.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class ErrorTransformer<T> implements ObservableTransformer<NetBaseBean<T>, NetBaseBean<T>> {

    private static final ErrorTransformer instance = new ErrorTransformer();

    @Override
    public ObservableSource<NetBaseBean<T>> apply(Observable<NetBaseBean<T>> upstream) {
        return upstream.map(new ServerResponseFunc<T>())
                .onErrorResumeNext(new TransErrorFunc<>());
    }

    public static <T> ErrorTransformer<T> apply(){
        return instance;
    }
}
