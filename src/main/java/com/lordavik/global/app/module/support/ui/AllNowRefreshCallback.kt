/*
 * Feeds DiffUtil a comparison of two item lists: items count as the same when they are equal by
 * ==, and matching items are always reported as having unchanged content.
 */
package com.lordavik.global.app.module.support.ui

import androidx.recyclerview.widget.DiffUtil

class AllNowRefreshCallback<ITEM>(
    private val oldList:List<ITEM>,
    private val newList:List<ITEM>
): DiffUtil.Callback(){
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }
}
