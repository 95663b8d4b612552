/*
 * Callback reporting which list position was clicked.
 */
package com.lordavik.global.app.module.support.ui

interface OnItemClickListener {
    fun onClick(position:Int)
}
