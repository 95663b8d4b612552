/*
 * Adapts Retrofit calls to RxJava 2 Observables. get tells Retrofit to convert bodies to Foo, and
 * adapt builds a cold Observable that emits one body per subscription.
 */
package com.brimemex.dls.marble.common.net.retrofit.rxjavaCallAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Observable&lt;Foo&gt; 返回类型：订阅时同步执行请求，非 2xx 以 HttpException 结束，取消订阅即取消请求
 */
public class MyRxJava2CallAdapterFactory extends CallAdapter.Factory {

    public static MyRxJava2CallAdapterFactory create() {
        return new MyRxJava2CallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type, so Retrofit
        // asks the next call adapter factory.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
        }
        // For Observable<? extends Foo> the bound Foo is used, so the converters always get a
        // concrete type.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public Observable<Object> adapt(final Call<Object> call) {
                return Observable.create(emitter -> {
                    // A Retrofit Call can run only once, so each subscription executes its own
                    // clone. Subscribing twice sends two requests.
                    Call<Object> c = call.clone();
                    emitter.setCancellable(c::cancel);
                    try {
                        Response<Object> response = c.execute();
                        if (!response.isSuccessful()) {
                            throw new HttpException(response);
                        }
                        emitter.onNext(response.body());
                        emitter.onComplete();
                    } catch (Throwable t) {
                        // tryOnError skips the error when the subscriber has already disposed, for
                        // example after cancel makes execute throw. The error then does not go to
                        // the global RxJava handler.
                        emitter.tryOnError(t);
                    }
                });
            }
        };
    }
}
