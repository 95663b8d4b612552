/*
 * Lists the display states a screen can show, such as loading or content.
 */
package com.lordavik.global.app.module

enum class UIStatus {
    Loading, Error, Empty, UnRead, Content
}
