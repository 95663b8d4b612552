package com.lordavik.global.app.module.article.detail.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the default view model factory of the fragment's hosting activity.
 */
internal class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws if called while the fragment has no activity, before attach or after detach.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
