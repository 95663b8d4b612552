package com.lordavik.global.app.module.support.ui

/**
 * @description: city data
 * 城/县级数据
 */
data class City(
        /**
         * 城/县级名称
         */
        var name: String,
        /**
         * 城/县 id
         */
        var city_id: String
)
