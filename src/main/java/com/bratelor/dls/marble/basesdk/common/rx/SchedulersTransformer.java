/*
 * One shared, stateless instance, handed out by the static apply through an unchecked generic
 * cast, moves subscription work to the io scheduler and delivers results on the Android main
 * thread, so a single object serves every element type.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 在 io 线程请求，在主线程回调
 */
public class SchedulersTransformer<T> implements ObservableTransformer<T, T> {

    private static final SchedulersTransformer instance = new SchedulersTransformer();

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> SchedulersTransformer<T> apply() {
        return instance;
    }
}
