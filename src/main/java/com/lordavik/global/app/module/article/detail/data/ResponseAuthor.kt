/*
 * Models an author that fastjson can fill from several key spellings and that Android can pass
 * through a Parcel. The IAuthor members are derived from the stored fields, and writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.lordavik.global.app.module.article.detail.data

import android.os.Parcel
import android.os.Parcelable

import com.alibaba.fastjson.annotation.JSONField

data class ResponseAuthor(
    @field:JSONField(name = "id", alternateNames = ["authorId"])
    override var id: Long,
    @field:JSONField(name = "username", alternateNames = ["authorName"])
    var username: String? = "",
    @field:JSONField(name = "avatar", alternateNames = ["userAvatar"])
    override var avatar: String = "",
    var signature: String? = null,
    var thumbnails: PicThumbnails?,
    @field:JSONField(name = "hasSubscribe", alternateNames = ["isFollowed", "hasFollow"])
    var hasSubscribe: Boolean? = false
) : IAuthor, Parcelable {
    /**
     * The getter reads only hasSubscribe, so the setter must update hasSubscribe too for the
     * change to show. A null hasSubscribe reads as false.
     */
    override var subscribed: Boolean = false
        get() = hasSubscribe == true
        set(value) {
            field = value
            hasSubscribe = value
        }

    /**
     * This is not a constructor property, so it is left out of equals and the Parcel and is true
     * again after unparceling.
     */
    override var hasRead: Boolean = true

    /**
     * Both summary and desc return signature, and any assignment to either one is discarded.
     */
    override var summary: String?
        get() = signature
        set(value) {}

    override var desc: String?
        get() = signature
        set(value) {}

    override fun avatarMedia(): MediaInfo {
        return MediaInfo("", avatar).also {
            it.thumbnails = thumbnails
        }
    }

    /**
     * A null username reads as an empty string, and assignments are discarded.
     */
    override var name: String
        get() = username ?: ""
        set(value) {}

    override fun describeContents(): Int {
        return 0
    }

    /**
     * hasSubscribe is written as a presence flag followed by a value: null gives 0, true gives 1
     * then 1, and false gives 1 then 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeString(username)
            writeString(avatar)
            writeString(signature)
            writeParcelable(thumbnails, flags)
            if (hasSubscribe != null) {
                writeInt(1)
                writeInt(if (hasSubscribe!!) 1 else 0)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResponseAuthor> {
            // Reads fields in the same order writeToParcel wrote them, and reads the second int
            // only when the flag is nonzero.
            override fun createFromParcel(parcel: Parcel): ResponseAuthor {
                return ResponseAuthor(
                    id = parcel.readLong(),
                    username = parcel.readString(),
                    avatar = parcel.readString()!!,
                    signature = parcel.readString(),
                    thumbnails = parcel.readParcelable(ResponseAuthor::class.java.classLoader),
                    hasSubscribe = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                )
            }

            override fun newArray(size: Int): Array<ResponseAuthor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
