/*
 * Lists the kinds of content a share can carry.
 */
package com.lordavik.global.app.module.share

enum class MediaType {
    TEXT,
    IMAGE,
    AUDIO,
    VIDEO,
    WEB
}
