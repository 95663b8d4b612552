/*
 * Float window creation callback: 100 ms after the window's view is created, it hides the float
 * window tagged audioFloat on this activity.
 */
package com.lordavik.global.app

import androidx.core.view.postDelayed
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.FloatCallbacks

internal class FloatWindowBuilderAction(private val activity: NowHomeActivity) :
    Function1<FloatCallbacks.Builder, Unit> {
    override fun invoke(builder: FloatCallbacks.Builder) {
        builder.createResult { isCreated, msg, view ->
            view?.postDelayed(100L) {
                EasyFloat.hide(activity, "audioFloat")
            }
        }
    }
}
