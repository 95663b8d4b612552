package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView without a fading edge on the left side.
 */
class RecycleViewNoLeftFade @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr){

    /**
     * Zero strength hides the left fading edge while other edges keep the default.
     */
    override fun getLeftFadingEdgeStrength(): Float {
        return 0f
    }
}
