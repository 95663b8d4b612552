/*
 * Retrofit call-adapter factory that handles only return types assignable to CoroutineCall and
 * returns null for any other type, so Retrofit tries its other factories. A handled type must be
 * parameterized. Its element type is wrapped in NetBaseBean so the body is read as that envelope,
 * and the wrapped type is passed to RemoteCallAdapter.
 */
package com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter

import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.bratelor.dls.marble.basesdk.common.CoroutineCall
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class RemoteCallFactory : CallAdapter.Factory() {
    companion object {
        @JvmStatic
        fun create() = RemoteCallFactory()
    }

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): CallAdapter<*, *>? {
        if (CoroutineCall::class.java.isAssignableFrom(getRawType(returnType))) {
            if (returnType !is ParameterizedType) {
                throw IllegalStateException(
                    "${CoroutineCall::class.java.simpleName} return type must be parameterized as "
                            + "${CoroutineCall::class.java.simpleName}<Foo> or ${CoroutineCall::class.java.simpleName}<? extends Foo>"
                )
            }

            // getParameterUpperBound resolves wildcards, so CoroutineCall<? extends NetBaseBean>
            // is rejected as well.
            if (getRawType(getParameterUpperBound(0, returnType)) == NetBaseBean::class.java) {
                throw IllegalStateException(
                    "${CoroutineCall::class.java.simpleName} return type must not be"
                            + NetBaseBean::class.java.simpleName
                )
            }

            // Keeps the type arguments, sets no owner and swaps the raw type, so
            // CoroutineCall<User> becomes NetBaseBean<User>.
            val realReturnType = ParameterizedTypeImpl(
                returnType.actualTypeArguments,
                null,
                NetBaseBean::class.java
            )

            return RemoteCallAdapter(realReturnType)
        }

        return null
    }
}
