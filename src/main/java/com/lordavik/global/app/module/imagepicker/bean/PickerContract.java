/*
 * makeDataIntent takes an ArrayList because that type is Serializable for putExtra. getPhotos
 * reads the same key back and returns null for a null Intent or a missing extra.
 */
package com.lordavik.global.app.module.imagepicker.bean;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * How the album hands the picked pictures back in its result Intent.
 */
public class PickerContract {
    private static final String EXTRA_PHOTOS = "photo_list";

    public static Intent makeDataIntent(ArrayList<PhotoInfo> photos) {
        return new Intent().putExtra(EXTRA_PHOTOS, photos);
    }

    @SuppressWarnings("unchecked")
    public static List<PhotoInfo> getPhotos(Intent data) {
        return data == null ? null : (List<PhotoInfo>) data.getSerializableExtra(EXTRA_PHOTOS);
    }
}
