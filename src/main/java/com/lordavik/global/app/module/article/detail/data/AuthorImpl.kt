/*
 * Holds one author's profile as a mutable IAuthor that Android can pass between components as a
 * Parcelable. Values come in through the defaulted constructor, or CREATOR rebuilds them through
 * the private Parcel constructor. That constructor and writeToParcel must handle the fields in the
 * same order.
 */
package com.lordavik.global.app.module.article.detail.data

import android.os.Parcel
import android.os.Parcelable

class AuthorImpl : IAuthor, Parcelable {
    override var id: Long = 0
    override var name: String = ""
    override var avatar: String = ""
    override var subscribed: Boolean = false
    override var desc: String? = null
    override var summary: String? = ""
    override var hasRead: Boolean = true

    var picThumbnails: PicThumbnails? = null
    /**
     * Pairs the avatar string with picThumbnails through MediaInfo.instance, so the result depends
     * on both fields.
     */
    override fun avatarMedia(): MediaInfo {
        return MediaInfo.instance(
            avatar,
            picThumbnails
        )
    }

    @JvmOverloads
    constructor(
        id: Long = 0,
        name: String = "",
        avatar: String = "",
        subscribed: Boolean = false,
        desc: String? = null,
        summary: String? = "",
        hasRead: Boolean = true,
        picThumbnails: PicThumbnails? = null
    ) {
        this.id = id
        this.name = name
        this.avatar = avatar
        this.subscribed = subscribed
        this.desc = desc
        this.summary = summary
        this.hasRead = hasRead
        this.picThumbnails = picThumbnails

    }

    /**
     * Reads in exactly the order writeToParcel writes: long, two strings, flag, two nullable
     * strings, flag, parcelable. Moving one field on either side shifts every later field.
     */
    private constructor(parcel: Parcel) {
        id = parcel.readLong()
        // A null name or avatar in the parcel throws here instead of being stored.
        name = parcel.readString()!!
        avatar = parcel.readString()!!
        // Booleans travel as ints: the writer emits 1 or 0, and any nonzero value reads back as
        // true.
        subscribed = parcel.readInt() != 0
        desc = parcel.readString()
        summary = parcel.readString()
        hasRead = parcel.readInt() != 0
        picThumbnails = parcel.readParcelable(AuthorImpl::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeInt(if (subscribed) 1 else 0)
        parcel.writeString(desc)
        parcel.writeString(summary)
        parcel.writeInt(if (hasRead) 1 else 0)
        parcel.writeParcelable(picThumbnails, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthorImpl> {
        override fun createFromParcel(parcel: Parcel): AuthorImpl {
            return AuthorImpl(parcel)
        }

        override fun newArray(size: Int): Array<AuthorImpl?> {
            return arrayOfNulls(size)
        }
    }
}
