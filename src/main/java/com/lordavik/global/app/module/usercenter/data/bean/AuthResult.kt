/*
 * Holds a login token, empty by default, and a nullable user profile.
 */
package com.lordavik.global.app.module.usercenter.data.bean

data class AuthResult(
    val token: String = "",//登录token
    val userProfile: ResponseLoginUser? = null
)
