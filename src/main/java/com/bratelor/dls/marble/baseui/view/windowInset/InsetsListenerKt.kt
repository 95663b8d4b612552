/*
 * Installs an InsetsListener keeping only the one side named by a Gravity constant.
 */
package com.bratelor.dls.marble.baseui.view.windowInset

import android.view.Gravity
import android.view.View

/**
 *
 *  如果设置了 android:fitsSystemWindows="true"
 *  当只使用 InsetsListener 时，无法让更改生效，
 *  可以使用一个新的ViewGroup让 fitsSystemWindows为 false, 在把自己原来的 fitsSystemWindows 去掉
 * */
fun View.setSplitWindowInsetListener(direction: Int){
    // Resolves START or END to LEFT or RIGHT for the view's layout direction.
    val absoluteGravity = Gravity.getAbsoluteGravity(direction, this.layoutDirection)
    // A combined or other value matches no branch and leaves the listener unchanged.
    when(absoluteGravity){
        Gravity.LEFT    -> setOnApplyWindowInsetsListener(InsetsListener(InsetsListener.left))
        Gravity.RIGHT   -> setOnApplyWindowInsetsListener(InsetsListener(InsetsListener.right))
        Gravity.TOP     -> setOnApplyWindowInsetsListener(InsetsListener(InsetsListener.top))
        Gravity.BOTTOM  -> setOnApplyWindowInsetsListener(InsetsListener(InsetsListener.bottom))
    }
}
