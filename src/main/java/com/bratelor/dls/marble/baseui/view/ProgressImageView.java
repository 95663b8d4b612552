/*
 * Inflates a layout holding a PhotoView and a CircleProgressView, and loads an image URL into the
 * PhotoView through ImageLoader. The URL can be stored with setImgeUrlOnly and loaded later by
 * startLoad(), or passed straight to startLoad(String). The progress view is hidden once the load
 * succeeds.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.view.photoView.PhotoView;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.bratelor.dls.marble.imageloader.listener.ImageLoadProgressListener;

public class ProgressImageView extends RelativeLayout {

    private PhotoView img;
    private CircleProgressView pb;
    private String mUrl;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only stores the URL; nothing loads until startLoad() is called.
     */
    public void setImgeUrlOnly(String url) {
        this.mUrl = url;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_progressimageview, this, true);
        img = findViewById(R.id.img_bigImage);
        pb = findViewById(R.id.progressbar);
        // Progress starts at a fixed 50 and is not changed by this class, since onProgress is
        // empty.
        pb.setProgress(50);
    }

    public void startLoad() {
        startLoad(this.mUrl);
    }

    public void startLoad(String url) {
        // A null or empty URL is ignored, leaving the current image and progress view as they are.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(getContext()).url(url).imageView(img).imageLoadProgressListener(new ImageLoadProgressListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                pb.setVisibility(View.INVISIBLE);
            }

            // On failure nothing happens, so the progress view stays visible.
            @Override
            public void onLoadFail(Drawable drawable) {

            }

            @Override
            public void onProgress(int progress) {

            }
        }).load();
    }

}
