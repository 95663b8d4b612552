/*
 * Base RecyclerView adapter that keeps a nullable item list and inflates one AllNowViewHolder from
 * the layout a subclass returns for each view type. add appends only the items not already present
 * and notifies the inserted range. refresh replaces the list using a DiffUtil pass that is
 * computed off the main thread and applied on it. It then returns the first position where the new
 * list differs from the old one.
 */
package com.lordavik.global.app.module.support.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * AllNow基础的列表适配器
 *
 */
abstract class AllNowAdapter<ITEM> : RecyclerView.Adapter<AllNowViewHolder>() {
    // 设置监听器
    var itemClickListener: OnItemClickListener? = null

    // 显示的列表
    var itemList: MutableList<ITEM>? = null

    //推荐列表的大小
    var recommendListSzie: Int = 0
    open fun <D> reset(data: D?) {}

    abstract fun getItemViewType(item: ITEM): Int

    abstract fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllNowViewHolder {
        val layout: Int = getViewHolderResId(parent, viewType)
        val holder = AllNowViewHolder(
            LayoutInflater.from(parent.context).inflate(
                layout,
                parent,
                false
            )
        )
        return holder
    }

    override fun getItemCount(): Int = itemList?.size ?: 0
    override fun getItemViewType(position: Int): Int {
        val item = itemList?.get(position)
        // -1 marks a position without an item
        return if (item == null) -1
        else getItemViewType(item)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun add(items: List<ITEM>) {
        val currentList = itemList
        if (currentList != null) {
            val posStart = currentList.size
            val needInserted = mutableListOf<ITEM>()
            // Duplicates are judged with equals against the current list only, so repeats inside
            // items are all inserted; the notified range starts at the old size.
            items.forEach { newItem ->
                if (!currentList.contains(newItem)) {
                    needInserted.add(newItem)
                }
            }
            currentList.addAll(needInserted)
            notifyItemRangeInserted(posStart, needInserted.size)
        } else {
            // A first call takes the items as given, with no duplicate filtering.
            itemList = items.toMutableList()
            notifyDataSetChanged()
        }
    }

    // 刷新列表，返回第一个发生变化的位置
    suspend fun refresh(items: List<ITEM>): Int {
        val itemsBefore = itemList
        return if (itemsBefore == null) {
            itemList = items.toMutableList()
            notifyDataSetChanged()
            // A first refresh always reports position 0.
            0
        } else {
            var firstDiff = 0
            // This snapshot of the old contents is taken before suspending and is used for the
            // first-difference scan below.
            val itemsBeforeCopy = ArrayList(itemsBefore)
            val diffCallback = AllNowRefreshCallback(itemsBefore, items)
            val diffResult = withContext(Dispatchers.Default) {
                // Passing true lets DiffUtil report moved items as moves.
                DiffUtil.calculateDiff(diffCallback, true)
            }
            // Swapping the list and dispatching together on Main keeps getItemCount in step with
            // the dispatched updates.
            withContext(Dispatchers.Main) {
                itemList = items.toMutableList()
                diffResult.dispatchUpdatesTo(this@AllNowAdapter)
            }
            itemList!!.let { l ->
                for ((index, element) in l.withIndex()) {
                    // For example, old [a,b,c] and new [a,b,c,d] give 3, and new [a,x] gives 1; a
                    // new list equal to the old one or a prefix of it leaves 0.
                    if (itemsBeforeCopy.size <= index || itemsBeforeCopy[index] != element) {
                        // find first different between list before and now.
                        firstDiff = index
                        break
                    }
                }
            }
            firstDiff
        }
    }
}
