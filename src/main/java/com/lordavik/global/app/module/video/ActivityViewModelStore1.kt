/*
 * Returns the host Activity's ViewModelStore, so Fragments share Activity-scoped ViewModels.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 提供宿主 Activity 的 ViewModelStore。
 */
class ActivityViewModelStore1(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Throws when the fragment is not attached.
        return fragment.requireActivity().viewModelStore
    }
}
