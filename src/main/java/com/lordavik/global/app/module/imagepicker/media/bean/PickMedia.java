/*
 * Two option flags, compress and upload, both false until set; being Serializable lets the object
 * be passed in an Intent extra.
 */
package com.lordavik.global.app.module.imagepicker.media.bean;

import java.io.Serializable;

/**
 * What PickMediaActivity does with the picked video.
 */
public class PickMedia implements Serializable {
    private boolean compress;
    private boolean upload;

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
