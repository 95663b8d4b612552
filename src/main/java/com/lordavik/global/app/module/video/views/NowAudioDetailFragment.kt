/*
 * Bare Fragment whose onCreate and onDestroyView only call the superclass, with no view or state
 * of its own.
 */
package com.lordavik.global.app.module.video.views

import android.os.Bundle
import androidx.fragment.app.Fragment

class NowAudioDetailFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
