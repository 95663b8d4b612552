/*
 * Pairs a channel id with its title; equality covers both fields.
 */
package com.lordavik.global.app.module.homepage.model.bean

data class ChannelVO(var id: Int, var title: String)
