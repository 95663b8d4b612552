/*
 * Lists social content kinds, whose lowercase names double as string values, as UnifyBodyLike's
 * mainType default shows.
 */
package com.lordavik.global.app.module.article.detail.data

enum class SocialTypeEnum {
    article,
    relationGraph,
    painting,
    book,
    paintingExtension,
    monument,
    post,
    music,
    others
}
