/*
 * Static pass-throughs to Glide.with for a Context or a Fragment; the Fragment form ties requests
 * to that fragment's lifecycle, and the private constructor prevents instances.
 */
package com.bratelor.dls.marble.imageloader.glide;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 请求入口
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
