/*
 * Declares a top-level string constant holding a web container page address.
 */
package com.lordavik.global.app.module.config

val URL_LATEST_WEB_CONTAINER = "https://m.newsapp.example/hybrid/index.html"
