package com.lordavik.global.app.module.author.ui

import androidx.lifecycle.Observer

/**
 * Observer of nullable strings that ignores every value it receives.
 */
object NoOpStringObserver : Observer<String?> {
    override fun onChanged(value: String?) {
        // no-op
    }
}
