/*
 * Hands back its constructor fragment unchanged each time it is invoked.
 */
package com.lordavik.global.app.module.author.ui

import androidx.fragment.app.Fragment

class FragmentProviderSecond(
        private val fragment: Fragment
): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
