/*
 * Returns the activity's ViewModelStore on each invoke, tying ViewModels kept in it to that
 * activity.
 */
package com.lordavik.global.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
