/*
 * Carries an audio item's id, title, cover and url, plus a mutable position and completion flag,
 * and writes it to and reads it from a Parcel in one fixed field order.
 */
package com.lordavik.global.app.module.video.data

import android.os.Parcel
import android.os.Parcelable

data class NowAudioSession(
    val id:String,
    val title:String,
    val cover:String,
    val url:String,
    var curPos:Int=0,
    var isComplete:Int=0 //是否已看完 1:已完成 0:未完成
):Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, turning a null string into
     * an empty one, so reordering either side would put values in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(url)
        parcel.writeInt(curPos)
        parcel.writeInt(isComplete)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NowAudioSession> {
        override fun createFromParcel(parcel: Parcel): NowAudioSession {
            return NowAudioSession(parcel)
        }

        override fun newArray(size: Int): Array<NowAudioSession?> {
            return arrayOfNulls(size)
        }
    }
}
