/*
 * Twelve constants in declaration order; valueOf must match these names exactly, case included.
 */
package com.lordavik.global.app.module.homepage.model.bean

enum class ArticleTypeEnum {
    ghn_recommendA,ghn_recommendB,ghn_article_001,ghn_article_002,ghn_article_003,
    ghn_column_001,ghn_banner_001,ghn_author_001,
    ghn_author_002,ghn_topic_001,ghn_topic_002,ghn_recommendC
}
