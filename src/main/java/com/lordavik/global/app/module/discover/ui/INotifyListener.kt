/*
 * Callback interface that delivers a single integer payload.
 */
package com.lordavik.global.app.module.discover.ui

interface INotifyListener {
    fun notify(payload: Int)
}
