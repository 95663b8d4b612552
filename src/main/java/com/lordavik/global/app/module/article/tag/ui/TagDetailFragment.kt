package com.lordavik.global.app.module.article.tag.ui

/**
 * Compile-time constant, so this value is inlined wherever it is used.
 */
const val AUTHORS_POSITION = 6
