/*
 * Wraps a fragment as a producer that always returns that same instance.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment

class FragmentOwner(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
