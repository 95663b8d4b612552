/*
 * A data class pairing a permission string with a neverAsk flag.
 */
package com.lordavik.global.app.module.support.utils

data class PermissionFail(val permission: String, val neverAsk: Boolean)
