/*
 * Returns the fragment it was built with, the same one on every call.
 */
package com.lordavik.global.app.module.author.ui

import androidx.fragment.app.Fragment

class FragmentProvider(
        private val fragment: Fragment
): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
