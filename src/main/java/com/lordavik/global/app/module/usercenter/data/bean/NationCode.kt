package com.lordavik.global.app.module.usercenter.data.bean

/**
 * One entry of assets/nation_code.json; countryPinyin is filled in after loading.
 */
data class NationCode(
    var countryName: String = "",
    var phoneCode: String = "",
    var countryPinyin: String = ""
)
