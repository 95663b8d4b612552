/*
 * Callback reporting whether the web content uses the bottom area.
 */
package com.bratelor.dls.marble.baseui.webview.ui

/**
 * 描述: web是否使用了底部区域
 */

interface OnWebUseBottomListener{
    fun onWebUseBottom(use:Boolean)
}
