/*
 * Wraps a single Long unionId value in an immutable data class.
 */
package com.lordavik.global.app.module.usercenter.data.bean

data class LoginDTO(
    val unionId: Long,
)
