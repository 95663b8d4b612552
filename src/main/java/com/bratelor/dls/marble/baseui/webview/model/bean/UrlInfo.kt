/*
 * A Parcelable holder for an id, a type code, a URL, an optional title and subtitle, a flag for
 * showing that title, and optional JSON reload parameters. The parcel constructor and
 * writeToParcel must keep the same field order, and equals and hashCode both cover all seven
 * fields.
 */
package com.bratelor.dls.marble.baseui.webview.model.bean

import android.os.Parcel
import android.os.Parcelable

class UrlInfo(
    var id: String,
    var type: Int,
    var url: String,
    var title: String? = null,
    var subTitle: String? = null,
    var showThisTitle: Boolean = true
) : Parcelable {

    var reloadJsonParams: String? = null

    /**
     * Reads fields in the order writeToParcel writes them; a null id or url read back becomes an
     * empty string, and any nonzero int becomes true.
     */
    constructor(input: Parcel) : this(
        input.readString() ?: "",
        input.readInt(),
        input.readString() ?: "",
        input.readString(),
        input.readString(),
        input.readInt() != 0
    ) {
        // This field is not a constructor parameter, so it is read last, after the primary
        // constructor has consumed the first six values.
        reloadJsonParams = input.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(type)
        dest.writeString(url)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeInt(if (showThisTitle) 1 else 0)
        dest.writeString(reloadJsonParams)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class must match exactly, so a subclass instance is never equal to a UrlInfo.
        if (javaClass != other?.javaClass) return false

        other as UrlInfo

        if (id != other.id) return false
        if (type != other.type) return false
        if (url != other.url) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (showThisTitle != other.showThisTitle) return false
        if (reloadJsonParams != other.reloadJsonParams) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type
        result = 31 * result + url.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + showThisTitle.hashCode()
        result = 31 * result + (reloadJsonParams?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcel looks up the
         * creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UrlInfo> {
            override fun createFromParcel(source: Parcel): UrlInfo {
                return UrlInfo(source)
            }

            override fun newArray(size: Int): Array<UrlInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
