/*
 * Holds three optional image addresses, in S, M and L, which can travel in an Android parcel or
 * through Java serialization. The parcel constructor reads them in the order writeToParcel writes
 * them. equals and hashCode use null-aware Objects helpers over all three, so two sets are equal
 * exactly when all three strings match, nulls included.
 */
package com.lordavik.global.app.module.article.detail.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public class PicThumbnails implements Parcelable, Serializable {

    public String S;
    public String M;
    public String L;

    protected PicThumbnails(Parcel in) {
        S = in.readString();
        M = in.readString();
        L = in.readString();
    }

    public PicThumbnails(){

    }
    public PicThumbnails(String s, String m, String l){
        S = s;
        M = m;
        L = l;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(S);
        dest.writeString(M);
        dest.writeString(L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR when MediaInfo calls readParcelable with this class's
     * loader.
     */
    public static final Creator<PicThumbnails> CREATOR = new Creator<PicThumbnails>() {
        @Override
        public PicThumbnails createFromParcel(Parcel in) {
            return new PicThumbnails(in);
        }

        @Override
        public PicThumbnails[] newArray(int size) {
            return new PicThumbnails[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PicThumbnails that = (PicThumbnails) o;
        return Objects.equals(S, that.S) &&
                Objects.equals(M, that.M) &&
                Objects.equals(L, that.L);
    }

    @Override
    public int hashCode() {
        return Objects.hash(S, M, L);
    }
}
