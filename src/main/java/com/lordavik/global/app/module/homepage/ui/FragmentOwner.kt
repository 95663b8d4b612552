/*
 * Wraps a fragment as a function that returns that same instance.
 */
package com.lordavik.global.app.module.homepage.ui

import androidx.fragment.app.Fragment

class FragmentOwner(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
