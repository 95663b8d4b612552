/*
 * Declares the same empty WXBaseActivity subclass under this package, so every behaviour is
 * inherited.
 */
package com.lordavik.global.app.test.wxapi

import com.lordavik.global.app.module.share.WXBaseActivity

class WXEntryActivity :WXBaseActivity() {
}
