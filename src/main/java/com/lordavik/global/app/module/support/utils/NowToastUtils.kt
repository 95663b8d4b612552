/*
 * Short toasts that take text or a string resource id, using either an explicit context or, in the
 * one-argument forms, ApplicationManager's context.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils

object NowToastUtils {
    @JvmStatic
    fun show(
        str: String,
        context: Context
    ) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show()
    }

    fun showCenterTop(
        str: String,
        context: Context
    ) {
        val showToast = Toast.makeText(context, str, Toast.LENGTH_SHORT)
        // The toast is placed top-centered, 80 dp below the top edge, with ResUtils converting the
        // offset to pixels.
        showToast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, ResUtils.dp2pxInOffset(80f))
        showToast.show()
    }

    fun showCenterTop(str: Int, context: Context) {
        val showToast = Toast.makeText(context, context.getString(str), Toast.LENGTH_SHORT)
        showToast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, ResUtils.dp2pxInOffset(80f))
        showToast.show()
    }

    @JvmStatic
    fun show(res: Int, context: Context) {
        Toast.makeText(context, context.getString(res), Toast.LENGTH_SHORT).show()
    }

    fun show(str: String) {
        Toast.makeText(ApplicationManager.getContext(), str, Toast.LENGTH_SHORT).show()

    }

    /**
     * The id goes straight to Toast.makeText's resource overload, which resolves the string
     * itself.
     */
    fun show(res: Int) {
        Toast.makeText(ApplicationManager.getContext(), res, Toast.LENGTH_SHORT).show()
    }

}
