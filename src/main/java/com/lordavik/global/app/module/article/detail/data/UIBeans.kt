/*
 * Declares a single top-level compile-time string constant named TAG_PERFIX.
 */
package com.lordavik.global.app.module.article.detail.data

const val TAG_PERFIX = ""
