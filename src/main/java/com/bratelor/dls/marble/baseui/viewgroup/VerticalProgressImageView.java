/*
 * Shows an image from the VPI_src attribute with a progress bar and a percentage label over it.
 * setProgress takes a fraction or a percent, checks the range, sets the bar to the remaining share
 * and formats the label from a string resource. The other methods set the bar, the label or their
 * visibility separately. Only the constructor with attributes inflates the children. With the
 * context-only constructor every view field stays null, and the null-checked setters do nothing.
 */
package com.bratelor.dls.marble.baseui.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;

public class VerticalProgressImageView extends RelativeLayout {

    private TextView tv_progress;
    private ImageView img_src;
    private ProgressBar progressBar;
    private Drawable mDrawable;

    public VerticalProgressImageView(Context context) {
        super(context);
    }

    public VerticalProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        initView(context);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalProgressImageView);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.VerticalProgressImageView_VPI_src) {
                // Stays null when VPI_src is absent, so initView leaves the ImageView as inflated.
                mDrawable = typedArray.getDrawable(R.styleable.VerticalProgressImageView_VPI_src);
            }
        }
        typedArray.recycle();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_progress, this, true);
        img_src = view.findViewById(R.id.img_pic);
        progressBar = view.findViewById(R.id.progressBar);
        tv_progress = view.findViewById(R.id.tv_progress);
        if (mDrawable != null) {
            img_src.setImageDrawable(mDrawable);

        }
    }


    public void setProgress(float progress) {
        // Expects a fraction from 0 to 1, truncated to a whole percent: 0.456 gives 45, while 1.2
        // gives 120 and throws.
        setProgress((int) (progress * 100));
    }

    public void setProgress(int percent) {
        // Rejects values outside 0 to 100 before touching any view.
        if (percent < 0 || percent > 100) {
            throw new RuntimeException("progress is error");
        }
        if (progressBar != null) {
            // The bar is filled with what remains, so 30 percent done sets it to 70, and 100
            // percent empties it.
            progressBar.setProgress(100 - percent);
        }

        if (tv_progress != null) {
            // The resource string is used as a format with the int percent as its only argument.
            tv_progress.setText(String.format(ResUtils.getString(R.string.progress_img_percent), percent));

        }
    }

    public void setProgressBarProgress(int percent) {
        if (percent < 0 || percent > 100) {
            throw new RuntimeException("progress is error");
        }
        if (progressBar != null) {
            // Applies the same inversion as setProgress but leaves the label unchanged.
            progressBar.setProgress(100 - percent);
        }
    }

    public void setProgressText(String progressText) {
        if (tv_progress != null) {
            tv_progress.setText(progressText);
        }
    }
    public void setProgressTextVisible(boolean isVisible) {
        if (tv_progress != null) {
            tv_progress.setVisibility(isVisible?VISIBLE:GONE);
        }
    }
    public void setProgressBarVisible(boolean isVisible) {
        if (progressBar != null) {
            progressBar.setVisibility(isVisible?VISIBLE:GONE);
        }
    }
    public void setProgressVisible(boolean isVisible){
        setProgressTextVisible(isVisible);
        setProgressBarVisible(isVisible);
    }

    public ImageView getImageView() {
        return img_src;
    }
}
