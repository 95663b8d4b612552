/*
 * Adapter that lets compose() wrap an upstream in ObservableNotify, paired with another source
 * whose type U is independent of the element type T. Each Apply call builds a new transformer, and
 * each apply call builds a new ObservableNotify.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.bratelor.dls.marble.basesdk.common.rx.notifyTransformer.ObservableNotify;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class NotifyTransformer<T, U> implements ObservableTransformer<T, T> {

    private ObservableSource<U> otherSource;

    public NotifyTransformer(ObservableSource<U> other){
        otherSource = other;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return new ObservableNotify<T, U>(upstream, otherSource);
    }

    public static <T, U> NotifyTransformer<T, U> Apply(ObservableSource<U> other){
        return new NotifyTransformer<>(other);
    }
}
