/*
 * Draws a vertical column of index labels, one per fixed-height row, and reports which row a
 * finger is over. onMeasure sets the height to lineHeight times the label count. onDraw places
 * each label's baseline at its row top plus paintOffset, and onTouchEvent maps the touch's y to a
 * row index. The text-size and line-height setters recompute paintOffset and request layout, since
 * both values feed row positions or total height.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.baseui.R;

import java.util.List;

/**
 * 侧边索引栏
 */
public class IndexBar extends View {
    private float textSize = 0;
    private int textColor = 0;
    //两行文字之间的间距
    private float lineHeight = 1;
    private float offsetX = 0;
    //索引栏的文字数组
    private List<String> indexNames = null;
    private Paint paint = null;
    /**
     * Baseline distance from a row's top: the row height minus half the space left after the text
     * size, e.g. lineHeight 60 and textSize 36 give 60 − 12 = 48.
     */
    private float paintOffset = 0;
    private IndexTouchListener indexTouchListener = null;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attrsInit(context, attrs, defStyleAttr);
    }

    /**
     * 从 xml 中获取相关属性参数
     */
    private void attrsInit(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every attribute has a fallback: text size 36 px, black text, line height
        // DrawUtils.dip2px(20) and no x offset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
        textSize = ta.getDimension(R.styleable.IndexBar_IndexBar_textSize, 36);
        textColor = ta.getColor(R.styleable.IndexBar_IndexBar_textColor, Color.BLACK);
        lineHeight = ta.getDimension(R.styleable.IndexBar_IndexBar_lineHeight, DrawUtils.dip2px(20));
        offsetX = ta.getDimension(R.styleable.IndexBar_IndexBar_offsetX, 0);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);

        paintOffset = lineHeight - (lineHeight - textSize) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重写 onMeasure 方法，设置view 布局的高度
        if (indexNames == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Height is lineHeight × label count, e.g. 26 labels at 60 px give 1560, and the width
            // is taken from the spec size whatever its mode.
            int totalHeight = (int) (lineHeight * indexNames.size());
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexNames == null) {
            return;
        }

        for (int i = 0; i < indexNames.size(); i++) {
            canvas.drawText(indexNames.get(i), offsetX, i * lineHeight + paintOffset, paint);
        }
    }


    public interface IndexTouchListener {
        /**
         * 触摸到某个索引项
         *
         * @param index
         */
        void onIndexTouch(int index);

        /**
         * 结束触摸索引栏
         *
         * @param index
         */
        void onIndexTouchFinish(int index);
    }

    public void setIndexTouchListener(IndexTouchListener indexTouchListener) {
        this.indexTouchListener = indexTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexTouchListener == null || indexNames == null) {
            return super.onTouchEvent(event);
        }
        // Row from y: y = 130 with lineHeight 60 gives 2, and touches above or below the column
        // clamp to the first or last row; with an empty list the upper clamp yields −1.
        int touchIndex = (int) (event.getY() / lineHeight);
        if (touchIndex < 0) {
            touchIndex = 0;
        }
        if (touchIndex > indexNames.size() - 1) {
            touchIndex = indexNames.size() - 1;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                indexTouchListener.onIndexTouch(touchIndex);
                // Returning true for ACTION_DOWN makes the following MOVE, UP and CANCEL events
                // come to this view; for those the listener is called and super's result is
                // returned.
                return true;
            case MotionEvent.ACTION_MOVE:
                indexTouchListener.onIndexTouch(touchIndex);
                break;
            case MotionEvent.ACTION_CANCEL:
                indexTouchListener.onIndexTouchFinish(touchIndex);
                break;
            case MotionEvent.ACTION_UP:
                indexTouchListener.onIndexTouchFinish(touchIndex);
                break;
        }
        return super.onTouchEvent(event);
    }


    public float getTextSize() {
        return this.textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
        paintOffset = lineHeight - (lineHeight - textSize) / 2;
        requestLayout();
        invalidate();
    }

    public int getTextColor() {
        return this.textColor;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        paint.setColor(color);
        invalidate();
    }

    public float getLineHeight() {
        return this.lineHeight;
    }

    public void setLineHeight(float height) {
        this.lineHeight = height;
        paintOffset = lineHeight - (lineHeight - textSize) / 2;
        requestLayout();
        invalidate();
    }

    public List<String> getIndexNames() {
        return this.indexNames;
    }

    public void setIndexNames(List<String> names) {
        // The list reference is kept rather than copied, so later edits to it show at the next
        // layout and draw.
        this.indexNames = names;
        requestLayout();
        invalidate();
    }
}
