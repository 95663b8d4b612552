/*
 * Header counterpart of Footer with the same members: a view for a parent plus four drag-stage
 * callbacks.
 */
package com.bratelor.dls.marble.baseui.view.nestedTransScroll

import android.view.View
import android.view.ViewGroup

interface Header {
    fun getView(viewGroup: ViewGroup): View

    /**
     * 准备刷新
     */
    fun onPreDrag()

    /**
     * 正在刷新
     */
    fun onDrag()

    /**
     * 释放立即刷新
     */
    fun onReleaseToLoad()

    /**
     * 刷新完成
     */
    fun onReleased()

}
