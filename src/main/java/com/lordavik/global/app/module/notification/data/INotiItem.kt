/*
 * Each implementer holds hasRead as a mutable property, so a row can be marked read in place.
 */
package com.lordavik.global.app.module.notification.data

/**
 * A row of the message centre; hasRead hides its unread dot.
 */
interface INotiItem {
    var hasRead: Boolean
}
