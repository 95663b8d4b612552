/*
 * Carries one column's paging counters, articles, subscriber list and subscription flag together;
 * all thirteen fields are required constructor parameters, and thumbnails is non-null, unlike in
 * AuthorVO.
 */
package com.lordavik.global.app.module.homepage.model.bean

import com.lordavik.global.app.module.article.detail.data.PicThumbnails
import com.lordavik.global.app.module.article.detail.data.ResponseSubscribeUser

data class NowHomeColumn(
    var page:Int,
    var size:Int,
    var totalPages:Int,
    var totalElements:Int,
    var list:List<ArticleVO>,
    var id:Int,
    var title:String,
    var coverImg:String,
    var summary:String,
    var subscribeNum:Int,
    var userList:List<ResponseSubscribeUser>,
    var hasSubscribe:Boolean,
    var thumbnails:PicThumbnails
)
