/*
 * Holds one page of items plus the page and element totals for the whole list.
 */
package com.lordavik.global.app.module.support.network.bean

/**
 * One page of a paged list; page counts from 1.
 */
class MultiPage<T> {
    var list: List<T> = listOf()
    var page = 0
    var totalPages = 0
    var totalElements = 0
}
