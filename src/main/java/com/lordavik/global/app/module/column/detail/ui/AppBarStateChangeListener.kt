/*
 * Remembers the last State and passes a non-null layout and state to onStateChanged.
 */
package com.lordavik.global.app.module.column.detail.ui

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Reports only changes between fully expanded, fully collapsed and in between.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
    enum class State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starts at IDLE, so a first partial offset reports nothing, while offset 0 reports EXPANDED.
     */
    private var current = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // Offsets run from 0 down to -totalScrollRange. With a range of 300, -300 is COLLAPSED
            // and -150 is IDLE.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != current) {
            current = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)
}
