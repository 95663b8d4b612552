/*
 * Supplies the hosting activity's default ViewModel factory on demand, so a fragment can create
 * ViewModels scoped to its activity.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
