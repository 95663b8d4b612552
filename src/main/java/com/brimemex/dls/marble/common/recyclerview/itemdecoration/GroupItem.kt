/*
 * Pairs a start index with a value of type T.
 */
package com.brimemex.dls.marble.common.recyclerview.itemdecoration

data class GroupItem<out T>(
    val start: Int,
    val data: T
)
