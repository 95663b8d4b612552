/*
 * Compares dotted version strings numerically, part by part, and returns 1, -1 or 0. Trailing zero
 * parts are ignored, so "1.2" equals "1.2.0". A part that is not a number makes toInt() throw
 * NumberFormatException.
 */
package com.lordavik.global.app.global.upgrade

import kotlin.math.min

/**
 * 比较两个版本：version1 > version2 为 1注意是大于
 */
fun compareVersion(version1: String, version2: String): Int {

    if (version1 == version2) {
        return 0
    }

    val versionArr1 = version1.split(".")
    val versionArr2 = version2.split(".")
    val minLen = min(versionArr1.size, versionArr2.size)
    var diff = 0

    var i = 0
    while (i < minLen) {
        // The first differing part decides the result numerically, so "1.10" against "1.9" gives
        // 10 - 9 = 1 and returns 1.
        val versionDiffArr = versionArr1[i].toInt() - versionArr2[i].toInt()
        if (versionDiffArr != 0) {
            diff = versionDiffArr
            break
        }
        i++
    }

    // Extra parts on the longer side count only if they are positive: "1.2.1" against "1.2"
    // returns 1.
    if (diff == 0) {
        i = minLen
        while (i < versionArr1.size) {
            if (versionArr1[i].toInt() > 0) {
                return 1
            }
            i++
        }
        i = minLen
        while (i < versionArr2.size) {
            if (versionArr2[i].toInt() > 0) {
                return -1
            }
            i++
        }
        return 0
    } else {
        return if (diff > 0) {
            1
        } else {
            -1
        }
    }
}
