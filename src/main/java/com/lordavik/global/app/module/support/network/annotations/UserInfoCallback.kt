/*
 * Contract with one hook for success and one for failure.
 */
package com.lordavik.global.app.module.support.network.annotations

interface UserInfoCallback {
    fun onSucceed()
    fun onFailed()
}
