/*
 * Serializable record of day, version name and count, each with a zero or empty default.
 */
package com.lordavik.global.app.module.homepage.model

import java.io.Serializable

data class HomePushConfig (
    var day: Int = 0,
    var versionName :String = "",
    var count:  Int = 0,
): Serializable
