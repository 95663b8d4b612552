/*
 * Base RxJava observer that checks connectivity at subscription and routes every error through
 * ExceptionHandler's classification chain. When NetUtils reports no connection, the subscription
 * is disposed at once and a NETWORK_ERROR with the "can not connect" message is delivered on the
 * main thread, which handleException sends to onNetDisconnectError. Otherwise, a tagged observer
 * registers its Disposable with RxManager for later cancellation.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import android.os.Handler;
import android.os.Looper;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.common.manager.RxManager;
import com.bratelor.dls.marble.basesdk.utils.NetUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> extends ExceptionHandler implements Observer<T> {

    private static long preShowTime;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Object mTag;

    public BaseObserver() {
    }

    public BaseObserver(Object tag) {
        mTag = tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (!NetUtils.netIsConnected(ApplicationManager.getContext())) {
            if (!d.isDisposed()) {
                d.dispose();
            }

            //无网络连接，延迟回调断网错误
            ExceptionHandle.ResponeThrowable error = new ExceptionHandle.ResponeThrowable(null, RxERROR.NETWORK_ERROR);
            error.message = "can not connect";
            // Posted after 16 ms instead of being called inline, so onError runs only after
            // onSubscribe has returned.
            handler.postDelayed(() -> {
                onError(error);
            }, 16);
        }else{
            if(mTag != null){
                RxManager.getInstance().addRx(mTag, d);
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable throwable) {
        handleException(throwable);
    }

}
