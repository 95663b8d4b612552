/*
 * An author is a parcelable person that also exposes avatar media and a summary.
 */
package com.lordavik.global.app.module.article.detail.data

import android.os.Parcelable

interface IAuthor : IPerson, Parcelable {
    fun avatarMedia(): MediaInfo

    override val id: Long
    override var name: String
    override var desc: String?
    override var avatar: String
    override var subscribed: Boolean

    var summary: String?

    fun isAccountCancellation(): Boolean {
        return false
    }
}
