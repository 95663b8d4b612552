/*
 * Auto-fit text view that can draw an outline around its glyphs. When a stroke width above zero is
 * set, onDraw draws the text twice through the view's own paint: first filled and stroked in the
 * stroke color, then in the normal text color on top. The colors are swapped by writing TextView's
 * current-color field by reflection as well as the paint. The stroke color and width come from the
 * StrokeTextView attributes or from the two setters.
 */
package com.bratelor.dls.marble.baseui.textRelated;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.view.autofit.AutofitTextView;

import java.lang.reflect.Field;

/**
 * 描边可自适应自定义控件
 */
public class AutofitStrokeTextView extends AutofitTextView {
    /**
     * The TextView's own paint from getPaint, so settings changed on it here take effect inside
     * super.onDraw.
     */
    private TextPaint mPaint;
    private int mStrokeColor = 0xff000000;
    private int mTextColor;
    /**
     * Stroke width in pixels; zero, the default when the attribute is absent, or any negative
     * value draws the text in one ordinary pass.
     */
    private int mStrokeWidth;

    public AutofitStrokeTextView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void init(Context context, AttributeSet attrs) {
        mPaint = getPaint();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            mStrokeColor = typedArray.getColor(R.styleable.StrokeTextView_strokeColor, 0xff000000);
            mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.StrokeTextView_strokeWidth, 0);
            setStrokeColor(mStrokeColor);
            setStrokeWidth(mStrokeWidth);
            typedArray.recycle();
        }
    }

    /**
     * 设置描边颜色
     *
     * @param mStrokeColor 描边颜色
     */
    public void setStrokeColor(int mStrokeColor) {
        if (this.mStrokeColor != mStrokeColor) {
            this.mStrokeColor = mStrokeColor;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            // 获得当前文字颜色
            mTextColor = getCurrentTextColor();
            // 设置描边宽度
            mPaint.setStrokeWidth(mStrokeWidth);
            // 设置字体加粗
            mPaint.setFakeBoldText(true);
            // 去除阴影
            mPaint.setShadowLayer(mStrokeWidth, 0, 0, 0);
            // 描边 + 填充
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // 设置为描边颜色
            setColor(mStrokeColor);
            // The shader is cleared so that a gradient set on the paint cannot replace the stroke
            // color in the first pass.
            mPaint.setShader(null);
            super.onDraw(canvas);
            // 描边完成，还原默认字体设置
            setColor(mTextColor);
            mPaint.setStrokeWidth(0);
            mPaint.setShadowLayer(0, 0, 0, 0);
            // 再次绘制，填充文字内容
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 设置描边宽度
     *
     * @param mStrokeWidth 描边宽度
     */
    public void setStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        invalidate();
    }

    /**
     * Helper function for updating text color.
     *
     * @param color 颜色
     */
    private void setColor(int color) {
        try {
            // TextView's own onDraw sets the paint color from the private field mCurTextColor, so
            // that field is written by reflection and not only the paint. Any failure is printed,
            // and the paint color is still set afterwards.
            Field textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPaint.setColor(color);
    }
}
