/*
 * Holds whether new articles exist and a next timestamp, both false or zero until set.
 */
package com.lordavik.global.app.module.homepage.model.bean

class CheckRefresh {
    var isHasNewArticle: Boolean = false
    var nextTimestamp: Long = 0
}
