/*
 * Fluent builder that fills in the comparison, payload, data-swap and scope hooks of one adapter's
 * diff callback. Each setter checks that it runs on the main thread, writes straight into the
 * shared callback and returns the same builder, so calls chain after initDiffer.
 */
package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter

import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ThreadUtils
import kotlinx.coroutines.CoroutineScope

class DiffBuilder<T, VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> internal constructor(private val inCallback: InCallback<T, VH, A>) {

    /**
     * itemSame and contentSame must both be set before the first applyDiffer call, because the
     * callback reads them without a check.
     */
    fun itemSame(itemSame: (T, T) -> Boolean): DiffBuilder<T, VH, A> {
        ThreadUtils.AssertMainThread("itemSame")
        inCallback.itemSame = itemSame
        return this
    }

    fun contentSame(contentSame: (T, T) -> Boolean): DiffBuilder<T, VH, A> {
        ThreadUtils.AssertMainThread("itemSame")
        inCallback.contentSame = contentSame
        return this
    }

    fun payLoadCreate(payLoadCreate: (T, T) -> Any?): DiffBuilder<T, VH, A> {
        ThreadUtils.AssertMainThread("itemSame")
        inCallback.payLoadCreate = payLoadCreate
        return this
    }

    fun switchData(switchData: A.(List<T>) -> Unit): DiffBuilder<T, VH, A> {
        ThreadUtils.AssertMainThread("itemSame")
        inCallback.switchData = switchData
        return this
    }

    //scope 调用位置生命周期和使用的scope结束之后，会取消本次的launch，不执行回调
    fun watch(scope: CoroutineScope): DiffBuilder<T, VH, A> {
        ThreadUtils.AssertMainThread("itemSame")
        inCallback.scope = scope
        return this
    }
}
