/*
 * Map step that passes a successful response through and otherwise throws a CustomException with
 * the response's code and message. Thrown inside map, the exception becomes an onError, which
 * TransErrorFunc then classifies.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;

import io.reactivex.functions.Function;

public class ServerResponseFunc<T> implements Function<NetBaseBean<T>, NetBaseBean<T>> {

    @Override
    public NetBaseBean<T> apply(NetBaseBean<T> tResult) throws Exception {

        if (!tResult.isOk()) {
            throw new ExceptionHandle.CustomException(tResult.getCode(), tResult.getMessage());
        }
        return tResult;
    }
}
