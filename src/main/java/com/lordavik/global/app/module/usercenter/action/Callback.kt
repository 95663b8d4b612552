/*
 * Outcome callback: onSuccess carries no data, while onError carries a message string.
 */
package com.lordavik.global.app.module.usercenter.action

interface Callback {
    fun onSuccess()
    fun onError(msg: String)
}
