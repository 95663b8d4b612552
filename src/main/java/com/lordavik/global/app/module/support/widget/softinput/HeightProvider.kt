/*
 * Shows a zero-width, full-height popup whose window resizes for the soft keyboard, and reads the
 * visible frame on every layout pass. The largest bottom edge seen so far is taken as the
 * keyboard-closed position. The keyboard height is that maximum minus the current bottom. Call
 * init() to show the popup once the activity window has a token. The listener is told only about
 * changes, so a change that happened before setHeightListener was called is not repeated.
 */
package com.lordavik.global.app.module.support.widget.softinput

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard with an invisible full-height popup that resizes for it; the
 * listener gets the height in px whenever it changes (0 when the keyboard closes).
 */
class HeightProvider(private val activity: Activity) : PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener {
    private val root = View(activity)
    private var listener: ((Int) -> Unit)? = null
    private var maxBottom = 0
    private var lastHeight = 0

    init {
        contentView = root
        // Adjust-resize makes the popup's own window shrink when the keyboard opens, and that
        // shrinking is what the frame measures.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        setBackgroundDrawable(ColorDrawable(0))
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The listener sits on the popup's root view, so it fires whenever the popup's window is
        // laid out again.
        root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun init(): HeightProvider {
        val decor = activity.window.decorView
        // Posting to the decor view defers the show until the window is attached; if there is
        // still no token at that point, nothing is shown and no heights are reported.
        decor.post {
            if (!isShowing && decor.windowToken != null) showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0)
        }
        return this
    }

    fun setHeightListener(listener: (Int) -> Unit): HeightProvider {
        this.listener = listener
        return this
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        root.getWindowVisibleDisplayFrame(rect)
        // Example: a closed bottom of 2000 and an open bottom of 1200 report 800 px; back at 2000,
        // the provider reports 0.
        if (rect.bottom > maxBottom) maxBottom = rect.bottom
        val keyboard = maxBottom - rect.bottom
        if (keyboard != lastHeight) {
            lastHeight = keyboard
            listener?.invoke(keyboard)
        }
    }
}
