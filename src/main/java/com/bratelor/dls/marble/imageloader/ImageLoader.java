/*
 * A one-shot Glide request builder. with() makes a fresh instance, the chained setters only store
 * fields, and load() turns them into one Glide request. With no ImageView, the result goes to a
 * CustomTarget that forwards it to the listener. With an ImageView, Glide draws into the view and
 * an optional RequestListener reports the outcome without consuming it. Both paths share
 * success(), which sends progress 100 to a progress listener before onLoadSuccess.
 */
package com.bratelor.dls.marble.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bratelor.dls.marble.imageloader.listener.ImageLoadListener;
import com.bratelor.dls.marble.imageloader.listener.ImageLoadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载：ImageLoader.with(context).url(url).imageView(view).load()，由 Glide 完成。
 * 没有 imageView 时只把结果交给监听器。
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private ImageView imageView;
    /**
     * A Drawable placeholder wins over placeHolderRes; a resource id of 0 means none.
     */
    private Drawable placeHolder;
    private int placeHolderRes;
    private boolean circle;
    private boolean centerCrop;
    /**
     * Both listener setters write this one field, so the last call wins; load() detects a progress
     * listener with instanceof.
     */
    private ImageLoadListener listener;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader imageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageLoader placeHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public ImageLoader placeHolder(int resId) {
        this.placeHolderRes = resId;
        return this;
    }

    public ImageLoader circle() {
        circle = true;
        return this;
    }

    public ImageLoader centerCrop() {
        centerCrop = true;
        return this;
    }

    public ImageLoader imageLoadListener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public ImageLoader imageLoadProgressListener(ImageLoadProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeHolder != null) {
            // The placeholder doubles as the error image, so a failed load keeps showing it.
            request = request.placeholder(placeHolder).error(placeHolder);
        } else if (placeHolderRes != 0) {
            request = request.placeholder(placeHolderRes).error(placeHolderRes);
        }
        // If both are set, circle wins and centerCrop is ignored.
        if (circle) {
            request = request.circleCrop();
        } else if (centerCrop) {
            request = request.centerCrop();
        }
        if (imageView == null) {
            // The no-argument CustomTarget asks Glide for the image at its original size, because
            // there is no view to measure.
            request.into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    success(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // errorDrawable is the error image set above, or null when no placeholder was
                    // given.
                    if (listener != null) listener.onLoadFail(errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            return;
        }
        // Without a listener, no RequestListener is attached and Glide only fills the view.
        if (listener != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Reports placeHolder, so when only placeHolder(int) was used the listener
                    // receives null.
                    listener.onLoadFail(placeHolder);
                    // Returning false lets Glide go on and put the error image into the view; on
                    // success, false likewise lets Glide set the loaded image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    success(resource);
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    private void success(Drawable drawable) {
        // Progress is only ever reported as 100, just before success; no intermediate values come
        // from this class.
        if (listener instanceof ImageLoadProgressListener) {
            ((ImageLoadProgressListener) listener).onProgress(100);
        }
        if (listener != null) listener.onLoadSuccess(drawable);
    }

    /**
     * 清除磁盘缓存，须在子线程调用
     */
    public static void clearImageDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }
}
