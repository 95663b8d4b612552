/*
 * Mutable per-channel feed state, defaulting to channelID -1, page 1 and an empty article list.
 */
package com.lordavik.global.app.module.homepage.model.bean

data class NowHomeChannelFeedVO(
    var channelID:Int = -1,
    var channelName:String = "",
    var page:Int = 1,
    var articleList:MutableList<ArticleVO> = ArrayList()
)
