/*
 * An empty singleton that holds no state and has no members.
 */
package com.lordavik.global.app.module.video.views

object AudioFloatWindow
