/*
 * Returns the ViewModelStore of the owner the producer yields; a result that is not a
 * ViewModelStoreOwner makes the cast throw.
 */
package com.lordavik.global.app.module.video

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducer(
    private val ownerProducer: () -> Any?
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
