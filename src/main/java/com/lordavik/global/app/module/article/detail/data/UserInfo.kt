/*
 * Parcelable user profile that serves as an IAuthor by mapping selfDesc, signature and username
 * onto desc, summary and name. The setters of those three ignore their input, so they stay
 * read-only views of the constructor values. Avatar and thumbnails combine into a MediaInfo, and
 * status decides cancellation.
 */
package com.lordavik.global.app.module.article.detail.data

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserInfo(
    override var id: Long,
    val username: String,
    override var avatar: String,
    val signature: String?,
    val gender: Int,
    val birthday: String?,
    val selfDesc: String?,
    val country: String?,
    val address: List<String>?,
    val joinDayNum: Long?,
    val thumbnails: PicThumbnails?,
    val joinDayDesc: String?,
    val status: Int? = 0, //状态  0--正常 1--注销中，3--注销已结束
): IAuthor{
    override var desc: String?
        get() = selfDesc
        set(value) {}
    override var summary: String?
        get() = signature
        set(value) {}
    override var name: String
        get() = username
        set(value) {}

    override var subscribed: Boolean = false
    /**
     * Not written to the parcel, so a restored copy starts at true.
     */
    @IgnoredOnParcel
    override var hasRead: Boolean = true

    /**
     * Builds media from an empty first argument and the avatar, then attaches this user's
     * thumbnails.
     */
    override fun avatarMedia(): MediaInfo {
        return MediaInfo("", avatar).apply {
            this.thumbnails = this@UserInfo.thumbnails
        }
    }

    /**
     * True only for status 1 or 3; null, 0 or any other value gives false.
     */
    override fun isAccountCancellation(): Boolean = status?.let {
        status == 1 || status == 3
    } ?: false
}
