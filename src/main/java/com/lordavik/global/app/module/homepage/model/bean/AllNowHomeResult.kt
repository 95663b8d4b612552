/*
 * Both lists start as empty ArrayLists, so a missing list reads as empty rather than null. page
 * starts at 1, and timestamp and refreshNum start at 0.
 */
package com.lordavik.global.app.module.homepage.model.bean

/**
 * One page of the home feed: recommendations come first, then the time-ordered articles.
 */
class AllNowHomeResult {
    var recommendList: MutableList<ArticleVO> = ArrayList()
    var articleList: MutableList<ArticleVO> = ArrayList()
    var timestamp: Long = 0
    var page: Int = 1
    var refreshNum: Int = 0
}
