/*
 * Serializable, so a list of them can travel in an Intent extra. The uri is held as a String,
 * since android.net.Uri is not Serializable, and is parsed on every getImgUri call. Only choose
 * can change after construction.
 */
package com.lordavik.global.app.module.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * A picture in the album grid; the camera tile is a PhotoInfo too.
 */
public class PhotoInfo implements Serializable {
    private final String uri;
    private final boolean camera;
    private boolean choose;

    public PhotoInfo(String uri, boolean camera) {
        this.uri = uri;
        this.camera = camera;
    }

    public Uri getImgUri() {
        return Uri.parse(uri);
    }

    public boolean isCamera() {
        return camera;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
