/*
 * Adds SparseArray iteration helpers that walk entries by index, and an order-independent equality
 * check for HashSet.
 */
package com.bratelor.dls.marble.basesdk

import android.util.SparseArray

inline fun <T : Any> SparseArray<T>.forEach(block: T.() -> Unit) {
    for (index in 0 until size()) {
        this.valueAt(index).block()
    }
}

inline fun <T : Any> SparseArray<T>.forEachKey(block: (Int, T) -> Unit) {
    for (index in 0 until size()) {
        block(keyAt(index), valueAt(index))
    }
}

/**
 * The size check is a cheap early exit, and the two containsAll calls make the comparison
 * symmetric.
 */
fun <E : Any> HashSet<E>.sameAs(set: HashSet<E>): Boolean {
    return size == set.size && containsAll(set) && set.containsAll(this)
}
