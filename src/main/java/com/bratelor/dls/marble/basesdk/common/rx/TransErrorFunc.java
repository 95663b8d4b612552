/*
 * Error-resume function that never recovers: it replaces any error with the ResponeThrowable from
 * ExceptionHandle.handleException and re-emits that as an error.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class TransErrorFunc<T> implements Function<Throwable, Observable<NetBaseBean<T>>> {

    @Override
    public Observable<NetBaseBean<T>> apply(Throwable throwable) throws Exception {
        return Observable.error(ExceptionHandle.handleException(throwable));
    }
}
