/*
 * Same fields as ChannelVO, yet the two types never compare equal.
 */
package com.lordavik.global.app.module.homepage.model.bean

data class NowHomeChannels(var id:Int,var title:String)
