/*
 * Bottom sheet dialog that opens expanded to its content height. Every setContentView overload
 * ends in the view-and-params one, which records the view and its sheet behavior. show then sets
 * the peek height from the view's measured height.
 */
package com.bratelor.dls.marble.baseui.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BaseBottomSheetDialog : BottomSheetDialog {

    constructor(context: Context) : this(context, 0)

    private val ctx: Context

    constructor(ctx: Context, themeId: Int) : super(ctx, themeId) {
        this.ctx = ctx

    }

    /**
     * Assigned only in setContentView, so calling show before any content is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customView: View
        private set
    private lateinit var mBehavior: BottomSheetBehavior<FrameLayout>


    override fun setContentView(view: View) {
        setContentView(view, null)
    }

    override fun setContentView(layoutResId: Int) {
        val view = LayoutInflater.from(context).inflate(layoutResId, null)
        setContentView(view)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        customView = view
        // super.setContentView puts the view inside the sheet's FrameLayout, and this line takes
        // that FrameLayout's behavior.
        mBehavior = BottomSheetBehavior.from(view.parent as FrameLayout)
        mBehavior.skipCollapsed = true
        (view.parent as ViewGroup).setBackgroundColor(Color.TRANSPARENT)

    }


    override fun show() {
        super.show()
        // post waits for layout, so measuredHeight holds the laid-out height rather than zero when
        // it becomes the peek height.
        customView.post {
            mBehavior.peekHeight = customView.measuredHeight
        }
    }
}
