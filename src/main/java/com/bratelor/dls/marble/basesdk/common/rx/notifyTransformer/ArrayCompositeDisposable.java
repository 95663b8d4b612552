/*
 * Holds a fixed number of Disposable slots that are released together. Callers fill slots by index
 * with setResource or replaceResource. dispose() swaps every slot to the DISPOSED marker and
 * disposes whatever each slot held. After that, any resource put into a slot is disposed at once
 * instead of stored. Every update is a compare-and-set loop that retries until its swap wins
 * against concurrent setters or dispose.
 */
package com.bratelor.dls.marble.basesdk.common.rx.notifyTransformer;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ArrayCompositeDisposable extends AtomicReferenceArray<Disposable> implements Disposable {

    private static final long serialVersionUID = 2746389416410565408L;

    public ArrayCompositeDisposable(int capacity) {
        super(capacity);
    }

    /**
     * Disposes the resource it replaces. When the slot was already disposed, it disposes the new
     * resource instead and returns false.
     */
    public boolean setResource(int index, Disposable resource) {
        for (;;) {
            Disposable current = get(index);
            if (current == DisposableHelper.DISPOSED) {
                resource.dispose();
                return false;
            }
            if (compareAndSet(index, current, resource)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    /**
     * Unlike setResource, hands the previous resource back to the caller undisposed. Returns null
     * both when the slot was disposed and when it was empty.
     */
    public Disposable replaceResource(int index, Disposable resource) {
        for (;;) {
            Disposable current = get(index);
            if (current == DisposableHelper.DISPOSED) {
                resource.dispose();
                return null;
            }
            if (compareAndSet(index, current, resource)) {
                return current;
            }
        }
    }

    @Override
    public void dispose() {
        // A marker in slot 0 means an earlier dispose already ran, so the whole pass is skipped.
        if (get(0) != DisposableHelper.DISPOSED) {
            for (int i = 0, length = length(); i < length; i++) {
                Disposable d = get(i);

                if (d != DisposableHelper.DISPOSED) {
                    // getAndSet gives each old resource to exactly one caller, so none is disposed
                    // twice.
                    d = getAndSet(i, DisposableHelper.DISPOSED);
                    if (d != DisposableHelper.DISPOSED && d != null) {
                        d.dispose();
                    }
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        // Only slot 0 is checked, since dispose() marks it first.
        return get(0) == DisposableHelper.DISPOSED;
    }
}
