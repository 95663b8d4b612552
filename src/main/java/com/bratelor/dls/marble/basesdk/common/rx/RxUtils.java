/*
 * Forwards to the provider's own lifecycle binding, so a stream ends at the provider's matching
 * lifecycle event.
 */
package com.bratelor.dls.marble.basesdk.common.rx;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;

public class RxUtils {

    /**
     * 订阅随 provider 的生命周期结束
     */
    public static <T> LifecycleTransformer<T> bindToLifecycle(LifecycleProvider<?> provider) {
        return provider.bindToLifecycle();
    }
}
