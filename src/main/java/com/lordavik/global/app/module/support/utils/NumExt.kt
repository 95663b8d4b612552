/*
 * Shortens counts for display: non-positive values give "0" or an empty string, 1 to 999 print
 * unchanged, thousands get K, and anything larger gets W in units of ten thousand.
 */
package com.lordavik.global.app.module.support.utils

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * At most one decimal, rounded up: 1234 becomes 1.234, shown as 1.3K, and 1000 shows as 1K because
 * # drops a trailing zero.
 */
val df = DecimalFormat("0.#").apply {
    roundingMode = RoundingMode.CEILING
}

@JvmOverloads
fun Int.toShortNum(showZero: Boolean = true): String {
    return when(this){
        in Int.MIN_VALUE..0 ->{
            return if (showZero) "0" else ""
        }
        in 1..999 ->{
            this.toString()
        }
        in 1000..9999 ->{
            df.format(this / 1000.0) + "K"
        }
        else ->{
            df.format(this / 10000.0) + "W"
        }
    }
}

@JvmOverloads
fun Long.toShortNum(showZero: Boolean = true): String {
    return when(this){
        in Long.MIN_VALUE..0 ->{
            return if (showZero) "0" else ""
        }
        in 1..999 ->{
            this.toString()
        }
        in 1000..9999 ->{
            df.format(this / 1000.0) + "K"
        }
        else ->{
            df.format(this / 10000.0) + "W"
        }
    }
}
