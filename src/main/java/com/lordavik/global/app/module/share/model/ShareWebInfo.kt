/*
 * Web share payload with empty text defaults; url defaults to Constant.Net.M_HOME.
 */
package com.lordavik.global.app.module.share.model

import com.lordavik.global.app.module.Constant

open class ShareWebInfo {
    var title = ""
    var desc = ""
    var img = ""
    var url: String = Constant.Net.M_HOME
}
