/*
 * Supplies DiffUtil with the old and new lists of one adapter and hands the item, content and
 * payload checks to lambdas set through DiffBuilder. The apply functions set toList, run the diff,
 * then copy toList into originList, so the next diff starts from the last applied list.
 */
package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Per-adapter diff state: originList mirrors what the adapter shows; toList is the target of the
 * diff being computed. The adapter is not kept, so the weak map's key can go with it.
 */
internal class InCallback<T, VH : RecyclerView.ViewHolder, A : RecyclerView.Adapter<VH>>(adapter: A, originList: List<T>) : DiffUtil.Callback() {

    //保证多线程情况下队列执行，而不发生diff后数据源的混乱。
    val mutex = Mutex()
    /**
     * Copied, so later edits to the caller's list do not move the diff's starting point; the apply
     * functions replace its contents after each diff.
     */
    val originList: MutableList<T> = ArrayList(originList)
    lateinit var toList: List<T>
    lateinit var itemSame: (T, T) -> Boolean
    lateinit var contentSame: (T, T) -> Boolean
    var payLoadCreate: ((T, T) -> Any?)? = null
    var scope: CoroutineScope? = null
    var switchData: (A.(List<T>) -> Unit)? = null

    override fun getOldListSize(): Int {
        return originList.size
    }

    override fun getNewListSize(): Int {
        return toList.size
    }

    /**
     * Positions index into the two lists: with originList [A, B] and toList [B, C], the pair (1,
     * 0) compares B with B.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oData = originList[oldItemPosition]
        val newData = toList[newItemPosition]
        return itemSame(oData, newData)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oData = originList[oldItemPosition]
        val newData = toList[newItemPosition]
        return contentSame(oData, newData)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        payLoadCreate?.let { it ->
            val oData = originList[oldItemPosition]
            val newData = toList[newItemPosition]
            return it(oData, newData)
        }
        return null
    }
}
