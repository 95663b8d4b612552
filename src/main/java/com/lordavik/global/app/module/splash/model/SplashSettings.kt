/*
 * Holds splash settings: an integer type, a URL, and a time that defaults to 3000 when omitted.
 */
package com.lordavik.global.app.module.splash.model

data class SplashSettings(
    val type: Int,
    val url: String,
    val time: Long = 3000L
)
