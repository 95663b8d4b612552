/*
 * Maps each group's start position to its index in a copied group list and gives
 * GroupTopDecoration three lambdas over that map: does a position start a group, what is the
 * previous group's start, and how to bind a group's data to a view.
 */
package com.brimemex.dls.marble.common.recyclerview.itemdecoration

import android.util.SparseIntArray
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

class GroupTopDecorationHelper<T>(recyclerView: RecyclerView, @LayoutRes layoutId: Int, groups: List<GroupItem<T>>, binder: (T, View) -> Unit) {
    private val map: SparseIntArray = SparseIntArray()
    val groups: ArrayList<GroupItem<T>> = ArrayList(groups)
    init {
        groups.forEachIndexed { index, t -> map.put(t.start, index) }
    }
    val groupTopDecoration = GroupTopDecoration(
            recyclerView,
            layoutId,
            { it -> map.indexOfKey(it) >= 0 },
            { it -> map[it, -1].let { if (it - 1 >= 0) this.groups[it - 1].start else it - 1 } },
            { pos, view -> binder(this.groups[map[pos]].data, view) })

    fun update(newGroups: List<GroupItem<T>>) {
        this.groups.clear()
        this.groups.addAll(newGroups)
        map.clear()
        newGroups.forEachIndexed { index, t -> map.put(t.start, index) }
    }
}
