/*
 * The data a media player item offers: title, author, cover, URL and type.
 */
package com.lordavik.global.app.module.article.detail.data

interface IMediaPlayItem {
  fun title(): String
  fun author(): String
  fun clover(): String //cover_url
  fun mediaUrl(): String
  fun type(): Int
}
