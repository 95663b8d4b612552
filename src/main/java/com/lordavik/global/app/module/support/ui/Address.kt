/*
 * Holds a province name and id, plus an optional, initially null list of City entries.
 */
package com.lordavik.global.app.module.support.ui

data class Address(var province: String, var province_id: String) {
    var city: MutableList<City>? = null
}
