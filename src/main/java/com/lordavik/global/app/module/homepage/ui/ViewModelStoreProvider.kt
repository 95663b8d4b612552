/*
 * Returns the viewModelStore of the object that ownerProducer yields, cast to ViewModelStoreOwner
 * on each call, which throws if the object is not one.
 */
package com.lordavik.global.app.module.homepage.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
