/*
 * Returns the default ViewModel factory of the fragment's host Activity whenever invoked.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * 提供宿主 Activity 的默认 ViewModel 工厂。
 */
class ActivityViewModelFactory4(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Call only once attached; requireActivity throws otherwise.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
