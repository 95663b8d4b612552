/*
 * Each call returns the host activity's view-model store, so view models created through it belong
 * to the activity, not the fragment.
 */
package com.lordavik.global.app.module.discover.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment): (() -> ViewModelStore)  {

    override fun invoke(): ViewModelStore  {

        return fragment
                    .requireActivity()
                    .viewModelStore

            
    }
}
