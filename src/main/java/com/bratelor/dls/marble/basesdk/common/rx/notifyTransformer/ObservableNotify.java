/*
 * Holds back items from a source until a second, trigger observable emits or completes. Only the
 * most recent held item is kept, and it is released at that moment; after that, source items pass
 * straight through. subscribeActual wraps the downstream in a SerializedObserver and shares one
 * two-slot ArrayCompositeDisposable, with slot 0 for the source and slot 1 for the trigger. It
 * subscribes the trigger before the source. The trigger observer and the source observer share the
 * skip flag and the held item, guarded by the source observer's monitor. A trigger error, or any
 * source termination, disposes both subscriptions and ends the downstream.
 */
package com.bratelor.dls.marble.basesdk.common.rx.notifyTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.observers.SerializedObserver;

public final class ObservableNotify<T, U> extends Observable<T> {

    protected final ObservableSource<T> source;
    final ObservableSource<U> other;

    public ObservableNotify(ObservableSource<T> source, ObservableSource<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(Observer<? super T> child) {
        SerializedObserver<T> serial = new SerializedObserver<>(child);
        ArrayCompositeDisposable frc = new ArrayCompositeDisposable(2);

        // The downstream gets the composite before any item arrives, so disposing it cancels both
        // subscriptions.
        serial.onSubscribe(frc);

        SkipUntilObserver< T> emitter = new SkipUntilObserver<T>(serial, frc);

        // Subscribing the trigger first means a trigger that signals during subscribe has already
        // cleared skip when the source starts, so no source item is held.
        other.subscribe(new SkipUntil(frc, emitter, serial));

        source.subscribe(emitter);
    }

    final class SkipUntil implements Observer<U> {

        final ArrayCompositeDisposable resources;
        final SkipUntilObserver<T> skipUntilObserver;
        final SerializedObserver<T> serializedDownstream;

        Disposable upstream;

        SkipUntil(ArrayCompositeDisposable resources, SkipUntilObserver<T> skipUntilObserver,
                  SerializedObserver<T> serializedDownstream) {
            this.resources = resources;
            this.skipUntilObserver = skipUntilObserver;
            this.serializedDownstream = serializedDownstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                resources.setResource(1, d);
            }
        }

        @Override
        public void onNext(U value) {
            // Only the first trigger item matters: its subscription is disposed here, so later
            // items and completion are cancelled.
            upstream.dispose();
            // Locking the same monitor as the synchronized onNext keeps a source item from
            // slipping in between clearing skip and emitting the held one.
            synchronized (skipUntilObserver) {
                if (skipUntilObserver.skip) {
                    skipUntilObserver.skip = false;
                    skipUntilObserver.nextLasted();
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            resources.dispose();
            serializedDownstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            // A trigger that completes without emitting releases the held item the same way.
            synchronized (skipUntilObserver) {
                if (skipUntilObserver.skip) {
                    skipUntilObserver.skip = false;
                    skipUntilObserver.nextLasted();
                }
            }
        }
    }

    static final class SkipUntilObserver<T> implements Observer<T> {

        final Observer<? super T> downstream;
        final ArrayCompositeDisposable resources;
        Disposable upstream;
        /**
         * Cleared once, by the trigger observer, under this object's monitor.
         */
        volatile boolean skip = true;
        /**
         * Latest source item seen while skip is true; each new one overwrites it.
         */
        T lasted;

        SkipUntilObserver(Observer<? super T> actual, ArrayCompositeDisposable resources) {
            this.downstream = actual;
            this.resources = resources;
        }

        @Override
        public void onSubscribe(Disposable upstream) {
            if (DisposableHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                resources.setResource(0, upstream);
            }
        }

        @Override
        public synchronized void onNext(T value) {
            // While holding back, only the newest value is kept. For example, items 1, 2 and 3
            // arriving before the trigger leave just 3 to be released.
            if (skip) {
                this.lasted = value;
            } else {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Dropping the held item means a source that ends before the trigger releases nothing.
            lasted = null;
            resources.dispose();
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            lasted = null;
            resources.dispose();
            downstream.onComplete();
        }

        /**
         * Called with the monitor held and skip already false, so the reentrant onNext forwards
         * the value instead of storing it again. Nothing is emitted when no item was held.
         */
        public void nextLasted() {
            T lasted = this.lasted;
            if (lasted != null) {
                onNext(lasted);
            }
        }
    }

}
