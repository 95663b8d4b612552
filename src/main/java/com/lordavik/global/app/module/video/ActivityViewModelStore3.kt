/*
 * Yields the ViewModelStore of the fragment's host Activity on each invocation.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 提供宿主 Activity 的 ViewModelStore。
 */
class ActivityViewModelStore3(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // requireActivity throws if the fragment has no Activity yet.
        return fragment.requireActivity().viewModelStore
    }
}
