package com.lordavik.global.app.module.homepage.model.bean

/**
 *    @Description : 格言警句
 */
data class NowHomeDailyMotto(
    var content: String,
    var id: Int,
    var title: String
)
