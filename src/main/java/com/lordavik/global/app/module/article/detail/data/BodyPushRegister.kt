package com.lordavik.global.app.module.article.detail.data

/**
 * BodyPushRegister
 *
 */
data class BodyPushRegister(
    val deviceToken:String,
    val userId:String,
    val userName:String
)
