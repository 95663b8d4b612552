/*
 * Wraps a mutable list of authors as a single column detail item.
 */
package com.lordavik.global.app.module.article.detail.data

data class Authors(val authors: MutableList<IAuthor>) : IColumnDetailItem
