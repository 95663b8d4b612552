/*
 * A ViewGroup that holds a text view it creates itself, plus one more child that it places at the
 * right end of the text's last line. onMeasure measures the text first. When the text was cut, or
 * needSpanForce is set, it measures that child inside the last line's rect and, if no fixed leave
 * width was given, feeds the child's width back as the text's leave width and measures the text
 * again. onLayout gives the text the whole content area and either places the child on the last
 * line or collapses it to zero bounds. The group's own size is the text's size plus padding.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.TextViewExtKt;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;

/**
 * 在文本后面添加指定view，例如 在文本后面添加展开按钮
 */

public class SpanBehindTextLayout extends ViewGroup {
    /**
     * Created and added as the first child in init.
     */
    private CopyToChangeSpanBehindTextView spanBehindTextView;
    /**
     * Filled with the last line's rect during measureSpanView and read again in onLayout, so
     * placement depends on the span view having been measured.
     */
    private Rect rect = new Rect();
    /**
     * 1 centers the span view inside the last line's box. Any other value aligns it with the last
     * line's baseline.
     */
    private int viewToLine;
    private int lastLineBaseLine;
    /**
     * lastLineLeaveWidth attribute, or -1 when it is absent. A value of 0 or more caps the span
     * view's width and sets the text's leave width. A negative value lets the span view's measured
     * width decide.
     */
    private int dimensionPixelOffset;
    private boolean needSpanForce;

    public SpanBehindTextLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SpanBehindTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SpanBehindTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SpanBehindTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Always true after init, because the text view is added there.
        if (count >= 1) {
            measureChild(spanBehindTextView, widthMeasureSpec, heightMeasureSpec);
            if (spanBehindTextView.isHasEllipsis() || needSpanForce) {
                // When the text was not cut and nothing forces the span, the span view is not
                // measured at all.
                View view = findFirstSpanView(count);
                if (view != null) {
                    measureSpanView(widthMeasureSpec, heightMeasureSpec, view);
                }
            }
        }
        // The span view does not add to the size; it is drawn inside the text's bounds.
        setMeasuredDimension(spanBehindTextView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                spanBehindTextView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
    }

    private void measureSpanView(int widthMeasureSpec, int heightMeasureSpec, View view) {
        lastLineBaseLine = spanBehindTextView.getLastLineRect(rect);// 最后一行的底部坐标，同时取得最后一行的区域
        int widthMeasure;
        // The span view may be as wide as the fixed leave width, or else as wide as the last
        // line's box.
        if (dimensionPixelOffset >= 0) {
            widthMeasure = MeasureSpec.makeMeasureSpec(dimensionPixelOffset, MeasureSpec.AT_MOST);
        } else {
            widthMeasure = MeasureSpec.makeMeasureSpec(rect.right - rect.left, MeasureSpec.AT_MOST);
        }
        // For example, with rect.top 40, rect.bottom 70 and baseline 64, viewToLine 1 allows a
        // height of 30, while other values allow 24 (line top to baseline).
        int heightMeasure = viewToLine == 1 ? MeasureSpec.makeMeasureSpec(rect.bottom - rect.top, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(lastLineBaseLine - rect.top, MeasureSpec.AT_MOST);
        MeasureSpec.makeMeasureSpec(rect.bottom - rect.top, MeasureSpec.AT_MOST);
        view.measure(widthMeasure, heightMeasure);
        // Without a fixed leave width, the text must keep room equal to the span view's actual
        // width, so the text is measured again with that width.
        if (dimensionPixelOffset < 0) {
            spanBehindTextView.setLeaveWidth(view.getMeasuredWidth());
            measureChild(spanBehindTextView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    private View findFirstSpanView(int count) {
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Only the first child other than the text view is treated as the span view; any
            // further children are ignored.
            if (child != spanBehindTextView) {
                return child;
            }
        }
        return null;
    }

    public void setViewToLine(int viewToLine) {
        this.viewToLine = viewToLine;
    }

    public void setOnSpanViewClickListener(OnClickListener clickListener) {
        int count = getChildCount();
        View view = findFirstSpanView(count);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    public <T> T getSpanView() {
        int count = getChildCount();
        View view = findFirstSpanView(count);
        if (view != null) {
            // Unchecked cast; a wrong T fails with ClassCastException where the caller uses the
            // result.
            return (T) view;
        } else {
            return null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // paddingRight and paddingBottom hold the content area's right and bottom edges in local
        // coordinates, not padding sizes.
        int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop(), paddingRight = r - l - getPaddingRight(), paddingBottom = b - t - getPaddingBottom();
        spanBehindTextView.layout(paddingLeft, paddingTop, paddingRight, paddingBottom);
        boolean isNeedSpan = spanBehindTextView.isHasEllipsis();
        View view = findFirstSpanView(getChildCount());
        if (view == null) {
            return;
        }
        if (!(isNeedSpan || needSpanForce)) {
            // Zero bounds hide the span view without changing its visibility.
            view.layout(0, 0, 0, 0);
            return;
        }
        int measuredHeight = view.getMeasuredHeight();
        int startY = measuredHeight;
        // The right edge lines up with the right edge of the last line's box, and the left edge
        // follows from the measured width.
        int right = (int) (paddingLeft + rect.right);
        int left = right - (view.getMeasuredWidth());
        if (viewToLine == 1) {
            // Centered in the line box: rect.top 40, rect.bottom 70 and height 20 give top 45 and
            // bottom 65.
            int top = (int) (rect.top + (rect.bottom - rect.top - measuredHeight) * 0.5f);
            int bottom = top + startY;
            view.layout(left, top, right, bottom);
        } else {
            if (!(view instanceof TextView)) {
                // A non-text view sits with its bottom on the last line's baseline.
                int bottom = paddingTop + lastLineBaseLine;
                view.layout(left, bottom - startY, right, bottom);
            } else {
                int temp = view.getBaseline();
                // A TextView is shifted so that its own baseline lands on the last line's
                // baseline: a line baseline of 64 and a view baseline of 15 give top 49.
                int bottom = lastLineBaseLine - temp;
                view.layout(left, bottom, right, bottom + startY);
            }
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpanBehindTextLayout, defStyleAttr, defStyleRes);
        // The default maxLine of Integer.MAX_VALUE means no line limit unless the attribute is
        // set.
        int maxLine = typedArray.getInt(R.styleable.SpanBehindTextLayout_maxLine, Integer.MAX_VALUE);
        String text = typedArray.getString(R.styleable.SpanBehindTextLayout_text);
        try {
            // The value is read as a dimension first, and as a plain integer if that throws.
            dimensionPixelOffset = typedArray.getDimensionPixelOffset(R.styleable.SpanBehindTextLayout_lastLineLeaveWidth, -1);
        } catch (Exception e) {
            dimensionPixelOffset = typedArray.getInt(R.styleable.SpanBehindTextLayout_lastLineLeaveWidth, -1);
        }
        // The same attributes are passed on, so text attributes set on this layout also style the
        // inner text view.
        spanBehindTextView = new CopyToChangeSpanBehindTextView(context, attrs);
        try {
            String ellipsis = typedArray.getString(R.styleable.SpanBehindTextLayout_ellipsisText);
            if (ellipsis != null) {
                spanBehindTextView.setEllipsis(ellipsis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewToLine = typedArray.getInt(R.styleable.SpanBehindTextLayout_viewToLine, 0);
        typedArray.recycle();
        spanBehindTextView.setPadding(0, 0, 0, 0);
        // Overrides any line limit the text view resolved from the shared attributes.
        spanBehindTextView.setMaxLines(maxLine);
        if (dimensionPixelOffset != -1) {
            spanBehindTextView.setLeaveWidth(dimensionPixelOffset);
        }
        spanBehindTextView.setOriginText(text);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(spanBehindTextView, layoutParams);
    }

    public boolean isNeedSpanForce() {
        return needSpanForce;
    }

    public void setNeedSpanForce(boolean needSpanForce) {
        // Does not request a layout; the change applies on the next measure and layout pass.
        this.needSpanForce = needSpanForce;
    }

    public void setMaxLine(int maxLine) {
        this.spanBehindTextView.setMaxLines(maxLine);
    }

    public int getMaxLine() {
        return this.spanBehindTextView.getCurrentMaxLines();
    }

    public void setText(CharSequence text) {
        this.spanBehindTextView.setOriginText(text);
    }

    public void setLinkText(CharSequence linkText, LinkTextView.OnLinkClickListener onLinkClickListener) {
        this.spanBehindTextView.setOriginLinkText(linkText, onLinkClickListener);
    }

    public CharSequence getText() {
        return this.spanBehindTextView.getText();
    }

    /**
     * 获取文本行高
     *
     * @return 行高
     */
    public int getLineHeight() {
        return TextViewExtKt.getLineHeightByLayout(spanBehindTextView);
    }

}
