/*
 * Shared transformer that unwraps each response to its data without checking isOk(), so error
 * responses are not rejected here. If getData() returns null, RxJava's map signals a
 * NullPointerException downstream instead of emitting.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * 去除实体，常用于不关注错误码（异常）
 */
public class GetDataTransformer<T> implements ObservableTransformer<NetBaseBean<T>, T> {

    private static final GetDataTransformer instance = new GetDataTransformer();

    @Override
    public ObservableSource<T> apply(Observable<NetBaseBean<T>> upstream) {
        return upstream.map(result -> result.getData());
    }

    public static <T> GetDataTransformer<T> apply(){
        return instance;
    }
}
