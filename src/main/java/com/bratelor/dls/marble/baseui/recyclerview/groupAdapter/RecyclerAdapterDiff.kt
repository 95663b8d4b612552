/*
 * Extension functions that attach diff state to an adapter and push new lists into it. initDiffer
 * creates or reuses one InCallback per adapter in a weak map. The apply functions look it up, diff
 * against the last applied list, let switchData replace the adapter's data, record the new list
 * and dispatch the changes. The async variant computes the diff off the main thread.
 */
package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ThreadUtils
import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private val weakMap = WeakHashMap<RecyclerView.Adapter<*>, InCallback<*, *, *>>()

//init in Main
@Suppress("UNCHECKED_CAST")
fun <T, VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> A.initDiffer(originList: List<T>): DiffBuilder<T, VH, A> {
    ThreadUtils.AssertMainThread("initDiffer")
    // An existing callback is reused, so originList is only used on the first call for this
    // adapter.
    var inCallback = weakMap[this] as InCallback<T, VH, A>?
    if (inCallback == null) {
        inCallback = InCallback(this, originList)
        weakMap[this] = inCallback
    }
    return DiffBuilder(inCallback)
}

//Main Thread
@Suppress("UNCHECKED_CAST")
fun <T, VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> A.applyDifferSync(toList: List<T>?, detectMove: Boolean = false): A {
    ThreadUtils.AssertMainThread("applyDiffer")
    // initDiffer must have run for this adapter first; a missing entry makes this cast fail.
    val inCallback = weakMap[this] as InCallback<T, VH, A>
    inCallback.toList = toList ?: emptyList()
    val result = DiffUtil.calculateDiff(inCallback, detectMove)
    //watch need apply it in Main thread
    inCallback.switchData?.invoke(this, toList ?: emptyList())
    inCallback.originList.clear()
    inCallback.originList.addAll(toList ?: emptyList())
    result.dispatchUpdatesTo(this)
    return this
}

//Main Thread
@Suppress("UNCHECKED_CAST")
fun <T, VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>> A.applyDifferAsync(toList: List<T>?, detectMove: Boolean = false): A {
    ThreadUtils.AssertMainThread("applyDiffer")
    val inCallback = weakMap[this] as InCallback<T, VH, A>
    (inCallback.scope ?: GlobalScope).launch(Dispatchers.Default) {
        // The lock also covers the main-thread update, so a queued diff starts only after
        // originList holds the previous result.
        inCallback.mutex.withLock {
            inCallback.toList = toList ?: emptyList()
            val result = DiffUtil.calculateDiff(inCallback, detectMove)
            withContext(Dispatchers.Main) {
                inCallback.switchData?.invoke(this@applyDifferAsync, toList ?: emptyList())
                inCallback.originList.clear()
                inCallback.originList.addAll(toList ?: emptyList())
                result.dispatchUpdatesTo(this@applyDifferAsync)
            }
        }
    }
    return this
}
