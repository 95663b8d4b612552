/*
 * Takes up the space its parent offers and paints nothing. onMeasure uses getDefaultSize, which
 * gives the spec size when the parent sets an exact size or limit and the suggested minimum only
 * when unspecified. draw is overridden as empty, so not even a background is painted.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MatchParentSpace extends View {


    public MatchParentSpace(Context context) {
        super(context);
    }

    public MatchParentSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchParentSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MatchParentSpace(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    //  填充父容器的设置
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }


    // 执行空实现
    @Override
    public void draw(Canvas canvas) {

    }
}
