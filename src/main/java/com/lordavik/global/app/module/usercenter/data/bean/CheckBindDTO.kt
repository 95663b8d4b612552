/*
 * Wraps a single non-null ticket string in an immutable data class.
 */
package com.lordavik.global.app.module.usercenter.data.bean

data class CheckBindDTO(
    val ticket: String,
)
