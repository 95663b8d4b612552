package com.lordavik.global.app.module.article.detail.viewmodel

/**
 * 详情Item基类型， 可以是文章主体相关内容，可以是文章评论相关内容
 */
interface ArticleItem
