/*
 * Body of the reading-history report: a list of articles, each with an id and a browse time, both
 * as strings.
 */
package com.lordavik.global.app.module.trace.model.bean

/**
 * 阅读历史上报: the articles read and when.
 */
class TraceRequest {
    var articles: MutableList<Article> = mutableListOf()

    class Article {
        var browseId: String = ""
        var browseTime: String = ""
    }
}
