/*
 * A single-method callback interface with an onAccept that takes no arguments.
 */
package com.lordavik.global.app.module.support.utils

interface OnCustomPermissionAccept {
    fun onAccept()
}
