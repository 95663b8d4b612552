/*
 * Every field starts as false or an empty string, so a new instance holds no nulls.
 */
package com.lordavik.global.app.global.upgrade.bean

/**
 * Answer of the upgrade check: isWindow allows the popup, isForce hides its close button.
 */
class Upgrade {
    var isForce = false
    var isWindow = false
    var targetVersion = ""
    var desc = ""
    var url = ""
}
