/*
 * Lays out a left title text and a right value text from an inflated layout, styling each from XML
 * attributes or built-in defaults. The constructors first read attributes into the protected
 * fields, then call initView, which applies color, pixel size, weight and text to both TextViews.
 * Afterwards, setLeftText and setRightText change only the text. Subclasses can override initView
 * and read the same protected fields.
 */
package com.bratelor.dls.marble.baseui.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.baseui.R;

/**
 * 标题文字 选择文字 > 的整个布局
 */

public class MoreFromRightLayout extends RelativeLayout {

    /**
     * These initial values stay in effect when the view is created without attributes.
     */
    protected int textColor_left = DEFAULT_TEXT_COLOR_LEFT;
    /**
     * These defaults refer to static constants, which are set before any instance field, so
     * declaring the constants further down the class is fine.
     */
    protected int textColor_right = DEFAULT_TEXT_COLOR_RIGHT;
    /**
     * Computed once when the class loads: 14 dp converted to pixels and truncated, giving 42 at a
     * density of 3 or 21 at 1.5.
     */
    private final static int DEFAULT_TEXT_SIZE_LEFT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, DrawUtils.getDisplayMetrics());
    private final static int DEFAULT_TEXT_SIZE_RIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, DrawUtils.getDisplayMetrics());

    protected int textSize_left = DEFAULT_TEXT_SIZE_LEFT;
    protected int textSize_right = DEFAULT_TEXT_SIZE_RIGHT;
    protected boolean textBold_left = true;
    protected boolean textBold_right = false;

    protected String leftStr;
    protected String rightStr;
    protected TextView tv_left;
    protected TextView tv_right;

    public MoreFromRightLayout(Context context) {
        this(context, null);
    }

    public MoreFromRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(attrs);
        initView(context);
    }


    private static final int DEFAULT_TEXT_COLOR_LEFT = 0xff333333;
    private static final boolean DEFAULT_TEXT_BOLD_LEFT = true;

    private static final int DEFAULT_TEXT_COLOR_RIGHT = 0xff333333;
    private static final boolean DEFAULT_TEXT_BOLD_RIGHT = false;


    private void getAttrs(AttributeSet attrs) {


        // The context-only constructor passes null, which keeps every field default and leaves
        // both strings null.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MoreFromRightLayout);

            leftStr = ta.getString(R.styleable.MoreFromRightLayout_text_left);
            rightStr = ta.getString(R.styleable.MoreFromRightLayout_text_right);

            textColor_left = ta.getColor(R.styleable.MoreFromRightLayout_textColor_left, DEFAULT_TEXT_COLOR_LEFT);
            textColor_right = ta.getColor(R.styleable.MoreFromRightLayout_textColor_right, DEFAULT_TEXT_COLOR_RIGHT);

            // Returns pixels, which initView applies with COMPLEX_UNIT_PX so the size is not
            // scaled a second time.
            textSize_left = ta.getDimensionPixelSize(R.styleable.MoreFromRightLayout_textSize_left, DEFAULT_TEXT_SIZE_LEFT);
            textSize_right = ta.getDimensionPixelSize(R.styleable.MoreFromRightLayout_textSize_right, DEFAULT_TEXT_SIZE_RIGHT);

            // The booleans fall back to the same values as the field initializers, so unset
            // attributes give bold left text and normal right text.
            textBold_left = ta.getBoolean(R.styleable.MoreFromRightLayout_textBold_left, DEFAULT_TEXT_BOLD_LEFT);
            textBold_right = ta.getBoolean(R.styleable.MoreFromRightLayout_textBold_right, DEFAULT_TEXT_BOLD_RIGHT);

            ta.recycle();
        }
    }


    protected void initView(Context context) {


        // Inflates with attachment to this layout, so the children become direct content of this
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rightmore, this, true);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);


        tv_left.setTextColor(textColor_left);
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_left);
        // defaultFromStyle replaces the whole typeface with the default family in the chosen
        // style, overriding any font set in the inflated layout.
        tv_left.setTypeface(textBold_left ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_left.setText(leftStr);


        tv_right.setTextColor(textColor_right);
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_right);
        tv_right.setTypeface(textBold_right ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_right.setText(rightStr);
    }

    public void setLeftText(String text) {
        // Only the text changes; the color, size and weight applied in initView stay.
        if (tv_left != null) {
            tv_left.setText(text);
        }
    }
    public void setRightText(String text) {
        if (tv_right != null) {
            tv_right.setText(text);
        }
    }
}
