/*
 * Supplies the default page size that userArticles falls back on.
 */
package com.lordavik.global.app.module.support.network

const val DEFAULT_PAGE_SIZE = 10
