/*
 * Supplies the hosting activity's ViewModelStore on demand, so fragment-requested ViewModels are
 * stored in and shared through the activity.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
