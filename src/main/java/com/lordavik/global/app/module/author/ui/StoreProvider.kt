/*
 * Returns the ViewModelStore of the owner produced on each call. The owner must implement
 * ViewModelStoreOwner, or the cast throws.
 */
package com.lordavik.global.app.module.author.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreProvider(
        private val ownerProducer: () -> Any
): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
