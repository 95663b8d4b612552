package com.lordavik.global.app.module.article.detail.data

/**
 * BodyPushBind
 *
 */
data class BodyPushBind(
    val deviceId:String,
    val userId:Long,
    val username:String,
    val appId: Int
)
