/*
 * Process-wide singleton that keys RxJava Disposables by an arbitrary tag, so a group of
 * subscriptions can be cancelled together. BaseObserver adds its Disposable under its tag when it
 * subscribes. cancel(tag) disposes and forgets one tag, and cancelAll disposes every entry and
 * empties the map.
 */
package com.bratelor.dls.marble.basesdk.common.manager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RxJava取消订阅管理
 */
public class RxManager {
    private static volatile RxManager mInstance;
    /**
     * Holds one Disposable per tag. Adding under an existing tag that is still active groups the
     * old entry and the new one, so cancelling the tag disposes both.
     */
    private Map<Object, Disposable> mCache = new ConcurrentHashMap<>();

    private RxManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static RxManager getInstance() {
        if (mInstance == null) {
            synchronized (RxManager.class) {
                if (mInstance == null) {
                    mInstance = new RxManager();
                }
            }
        }
        return mInstance;
    }

    public void addRx(Object tag, Disposable disposable){
        // Null tags or disposables are ignored, because ConcurrentHashMap rejects null keys and
        // values.
        if(tag == null || disposable == null) return;
        Disposable previous = mCache.get(tag);
        // A previous entry that is already disposed is simply replaced, while a live one is
        // wrapped. Three adds under one tag therefore yield nested composites, and all three
        // dispose together.
        if(previous != null && !previous.isDisposed()){
            mCache.put(tag, new CompositeDisposable(previous, disposable));
        } else {
            mCache.put(tag, disposable);
        }
    }

    public void cancel(Object tag){
        if(mCache.isEmpty()) return;
        Disposable disposable = mCache.get(tag);
        if(disposable != null){
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
            // The tag is removed even if its entry was already disposed, so a later addRx under
            // the same tag starts fresh.
            mCache.remove(tag);
        }
    }

    public void cancelAll(){
        if(mCache.isEmpty()) return;
        for (Disposable disposable : mCache.values()){
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
        }
        mCache.clear();
    }
}
