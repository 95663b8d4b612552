/*
 * A WebView with a thin horizontal progress bar as a child view, a callback for content-height
 * changes, and scrolling that can be locked per axis. updateProgress forwards each value to an
 * optional listener and then shows, advances or hides the bar. draw and onLayout compare the
 * vertical scroll range with the cached contentHeight and report any change. loadUrl resets that
 * cache for real page loads, and onScrollChanged keeps the bar at the visible top-left and undoes
 * scrolling on a locked axis.
 */
package com.bratelor.dls.marble.baseui.webview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bratelor.dls.marble.baseui.R;

/**
 *
 * 统计进度
 */

public class ProgressWebView extends WebView {
    private ProgressBar mProgressBar;
    /**
     * Once hideProgressBar sets this, it is never cleared, so the bar stays hidden on every later
     * progress update.
     */
    private boolean isHide=false;
    private OnScrollChangeListener mOnScrollChangeListener;
    private OnContentHeightChangeListener listener;
    private OnProgressChangeListener progressChangeListener;
    /**
     * Last height reported to the listener; it starts at 0, so the first non-zero height is
     * reported as a change from 0.
     */
    private int contentHeight;
    private Boolean canScrollHorizon = true;
    private Boolean canScrollVertical = true;

    public void setCanScrollHorizon(Boolean canScrollHorizon) {
        this.canScrollHorizon = canScrollHorizon;
    }

    public void setCanScrollVertical(Boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public Boolean getCanScrollHorizon() {
        return canScrollHorizon;
    }

    public Boolean getCanScrollVertical() {
        return canScrollVertical;
    }

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The height 4 is in pixels. WebView is an AbsoluteLayout, so addView turns these params
        // into AbsoluteLayout.LayoutParams with x and y at 0; the casts in loadUrl and
        // onScrollChanged rely on that.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,4);
        mProgressBar.setLayoutParams(layoutParams);
        Drawable drawable  = context.getResources()
                .getDrawable(R.drawable.web_progress_bar_states,context.getTheme());
        mProgressBar.setProgressDrawable(drawable);
        addView(mProgressBar);
    }

    /**
     * The listener gets every value, even after hideProgressBar. For example, 40 shows the bar at
     * 40, and 100 then hides it until a value below 100 arrives.
     */
    public void updateProgress(int newProgress){
        if (progressChangeListener != null) {
            progressChangeListener.onChange(newProgress);
        }
        if (isHide){
            mProgressBar.setVisibility(GONE);
        }
        else if (newProgress == 100) {
            mProgressBar.setVisibility(GONE);
        } else {
            if (mProgressBar.getVisibility() == GONE)
                mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The listener receives the old height and then the new one; the cache is updated
        // afterwards, so a repeat draw at the same height reports nothing.
        int newContentHeight = getRealContentHeight();
        if(newContentHeight != contentHeight){
            if(null != listener) {
                listener.onContentHeightChange(contentHeight,newContentHeight);
            }
            contentHeight = newContentHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int newContentHeight = getRealContentHeight();
        if(newContentHeight != contentHeight){
            if(null != listener) {
                listener.onContentHeightChange(contentHeight,newContentHeight);
            }
            contentHeight = newContentHeight;
        }
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs leave the bar and cache alone. Any other URL puts the bar back at the
        // top and zeroes contentHeight, so the new page's height is reported as a change from 0.
        if(url!=null &&!url.startsWith("javascript:")) {
            AbsoluteLayout.LayoutParams params  = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
            params.y = 0;
            mProgressBar.setLayoutParams(params);
            contentHeight = 0;
        }
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children scroll with the page, so offsetting the bar by the scroll position keeps it in
        // view.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        mProgressBar.setLayoutParams(params);
        super.onScrollChanged(l, t, oldl, oldt);

        //默认可以水平和垂直滚动
        if (!canScrollHorizon && !canScrollVertical) {//都不可以滑动
            scrollTo(0, 0);
        } else if (canScrollHorizon && !canScrollVertical){ //水平滑动，不允许垂直滚动
            scrollTo(l, 0);
        } else if (!canScrollHorizon && canScrollVertical){//垂直滑动，不允许水平滚动
            scrollTo(0, t);
        }
        if(mOnScrollChangeListener != null){
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener){
        mOnScrollChangeListener = onScrollChangeListener;
    }

    public int getRealContentHeight(){
        return computeVerticalScrollRange();
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar(){
        isHide =true;
    }

    public void setOnContentHeightChangeListener(OnContentHeightChangeListener listener){
        this.listener = listener;
    }
    public interface OnContentHeightChangeListener{
        void onContentHeightChange(int oldChange, int newChange);
    }

    public void setProgressChangeListener(OnProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public interface OnProgressChangeListener{
        void onChange(int newProgress);
    }
    
    public interface OnScrollChangeListener {
        void onScrollChange(View view, int l, int t, int oldl, int oldt);
    }
}
