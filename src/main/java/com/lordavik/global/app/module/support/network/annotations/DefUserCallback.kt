/*
 * Default UserInfoCallback that marks the stored user info as expired on success and does nothing
 * on failure.
 */
package com.lordavik.global.app.module.support.network.annotations

import com.lordavik.global.app.module.usercenter.data.UserManager

class DefUserCallback:UserInfoCallback {
    override fun onSucceed() {
        UserManager.userInfoExpired = true
    }
    override fun onFailed() {}
}
