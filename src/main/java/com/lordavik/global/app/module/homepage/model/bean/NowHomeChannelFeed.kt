/*
 * Wraps a read-only article list; equality compares its contents.
 */
package com.lordavik.global.app.module.homepage.model.bean

data class NowHomeChannelFeed(var articleList:List<ArticleVO>)
