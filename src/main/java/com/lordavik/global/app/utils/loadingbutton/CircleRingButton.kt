/*
 * Circle form of RectRingButton that shows "+" and "✓" in place of the string resources.
 */
package com.lordavik.global.app.utils.loadingbutton

import android.content.Context
import android.util.AttributeSet

/**
 * Round form of RectRingButton for the top bar: "+" to subscribe, "✓" once subscribed.
 */
class CircleRingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RectRingButton(context, attrs) {
    /**
     * Only the label changes; colors, loading and the ring come from the parent class.
     */
    override fun label(selected: Boolean) = if (selected) "✓" else "+"
}
