/*
 * Returns the fragment it was given each time it is invoked.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
