package com.bratelor.dls.marble.baseui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatToggleButton

/**
 * Clicks still reach click listeners, but the checked state changes only through setChecked.
 */
class SubscribeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatToggleButton(context, attrs, defStyleAttr) {

    // Clicks do not change the checked state; it is only set from code
    override fun toggle() {

    }
}
