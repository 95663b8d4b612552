/*
 * Defers the choice of owner: each call invokes ownerProducer and returns that owner's current
 * ViewModelStore.
 */
package com.lordavik.global.app.module.video

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStore(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
