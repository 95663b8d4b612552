/*
 * Places a text child that this layout creates itself together with the first other child, the
 * span view, which sits just after the end of the text's last line. onMeasure measures the text,
 * then sizes the span view against the last-line bounds the text reports. It then either appends a
 * newline so the span view gets a line of its own, or cuts the text on the last allowed line and
 * appends "...", and measures the text again. onLayout fills the padded area with the text and
 * positions the span view vertically according to viewToLine. The rect and lastLineBaseLine fields
 * are written during measure and read in onLayout, so layout relies on the preceding measure pass.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;

/**
 * 支持以textview为主体，以另一个textview或其他view为辅view的布局.
 */

public class SpanBehindTextLayout2 extends ViewGroup {


    /**
     * Text child built and added in init; the other methods use it directly, so it is set before
     * any of them can run.
     */
    private CopyToChangeSpanBehindTextView spanBehindTextView;
    /**
     * Vertical mode for the span view: 1 centres it on the last-line rectangle, and any other
     * value aligns it to the last line's baseline. Read from sbtl2_viewToLine, default 0.
     */
    private int viewToLine;
    /**
     * Width from sbtl2_lastLineLeaveWidth, or -1 when unset. A non-negative value caps the span
     * view's width. With -1, the span view's measured width plus gap is reserved on the text's
     * last line instead.
     */
    private int dimensionPixelOffset;
    /**
     * Horizontal space in pixels between the end of the text and the span view.
     */
    private int gap;
    private int lineSpaceExtra = 0;
    /**
     * Last-line bounds filled by getLastLineRect during measure and reused in onLayout for
     * vertical placement.
     */
    private Rect rect = new Rect();
    /**
     * Baseline of that last line, including the text child's top padding, as returned by
     * getLastLineRect.
     */
    private int lastLineBaseLine;

    /**
     * Every constructor goes through init, which adds the text child, so the layout always starts
     * with one child.
     */
    public SpanBehindTextLayout2(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SpanBehindTextLayout2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SpanBehindTextLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SpanBehindTextLayout2(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        if (count >= 1) {
            // The first pass gives the text child its layout and last-line data before the span
            // view is sized from them.
            measureChild(spanBehindTextView, widthMeasureSpec, heightMeasureSpec);
            View view = findFirstSpanView(count);
            if (view != null) {

                // May reserve the span view's width on the text and measure the text again.
                measureSpanView(widthMeasureSpec, heightMeasureSpec, view);

                //当主体文字不为空、span视图可见时，根据最后一行的剩余空间调整文字.
                if (!TextUtils.isEmpty(spanBehindTextView.getText()) && view.getVisibility() != View.GONE) {
                    // Room left on the text's last line once the span view and gap are placed.
                    // Example: text width 300 with no padding, span 60, gap 8 gives 232, so a last
                    // line wider than 232 cannot hold the span view.
                    int lastLineIfDrawSpanLimit = spanBehindTextView.getMeasuredWidth() - spanBehindTextView.getPaddingRight() - spanBehindTextView.getPaddingLeft()
                            - view.getMeasuredWidth() - gap;
                    // getMeasuredWidth here is this layout's value from the previous pass, because
                    // setMeasuredDimension runs only at the end; on the first pass it is 0, so
                    // this value is negative. Negative means text, gap and span view do not fit in
                    // one row.
                    int minusIfAllInRow = getMeasuredWidth() - getPaddingRight() - getPaddingLeft() -
                            spanBehindTextView.getMeasuredWidth() - gap - view.getMeasuredWidth();

                    CharSequence charSequence = spanBehindTextView.getText();
                    //如果最后一行超过了限制长度，则换行；如果已经达到最大行数，则截断，并适当减字数.
                    if (spanBehindTextView.getLineCount() < getMaxLine() && spanBehindTextView.getLastLineWidth() > lastLineIfDrawSpanLimit) {
                        // A SpannableString is copied into a builder so its spans stay on the
                        // text. Other text is concatenated into a String.
                        if (charSequence instanceof SpannableString) {
                            spanBehindTextView.setText(new SpannableStringBuilder(charSequence).append("\n"));
                        } else {
                            spanBehindTextView.setText(charSequence + "\n");
                        }
                    } else if (spanBehindTextView.getLineCount() == getMaxLine() && spanBehindTextView.getLastLineWidth() > lastLineIfDrawSpanLimit && minusIfAllInRow < 0) {
                        Layout layout = spanBehindTextView.getLayout();
                        // Width of "..." in the text's paint, or 0 when there is no paint.
                        int widthOfEllipsis = spanBehindTextView.getPaint() == null ? 0 : (int) spanBehindTextView.getPaint().measureText("...");
                        if (layout != null) {
                            if (charSequence instanceof SpannableString) {
                                // The cut point is the character offset at x = text width - left
                                // padding - span width - gap - ellipsis width on the last allowed
                                // line, minus one, clamped to [0, length]. Example: 300 - 0 - 60 -
                                // 8 - 20 = 212; if offset 40 lies there, 40 characters are kept.
                                charSequence = new SpannableStringBuilder(charSequence,
                                        0,
                                        Math.max(0, Math.min(
                                                layout.getOffsetForHorizontal(getMaxLine() - 1,
                                                        spanBehindTextView.getMeasuredWidth() - getPaddingLeft() - view.getMeasuredWidth() - gap - widthOfEllipsis) - 1,
                                                charSequence.length())));

                            } else {
                                charSequence = charSequence.subSequence(0,
                                        Math.max(0, Math.min(
                                                layout.getOffsetForHorizontal(getMaxLine() - 1,
                                                        spanBehindTextView.getMeasuredWidth() - getPaddingLeft() - view.getMeasuredWidth() - gap - widthOfEllipsis) - 1,
                                                charSequence.length())));

                            }
                        }
                        // When the text has no layout yet, "..." is appended to the uncut text.
                        spanBehindTextView.setText(new SpannableStringBuilder(charSequence).append("..."));
                    }
                    //在字数变动后修改测量结果.
                    measureChild(spanBehindTextView, widthMeasureSpec, heightMeasureSpec);
                }
            }

        }
        // The layout takes the text view's size plus its own padding; the span view is placed
        // inside these bounds and never enlarges them.
        setMeasuredDimension(spanBehindTextView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                spanBehindTextView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());

    }

    /**
     * Measures the span view against the last-line bounds. When no fixed width is set, it also
     * reserves that view's width plus gap on the text and re-measures the text.
     */
    private void measureSpanView(int widthMeasureSpec, int heightMeasureSpec, View view) {
        // Stores the bounds and baseline in fields so onLayout can place the span view without
        // recomputing them.
        lastLineBaseLine = spanBehindTextView.getLastLineRect(rect);
        //设定辅view的可用宽度
        int expectWidth = dimensionPixelOffset >= 0 ? MeasureSpec.makeMeasureSpec(dimensionPixelOffset, MeasureSpec.AT_MOST) :
                //宽度-间距-起止padding.
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - gap - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST);

        // Height cap: the full line height in centring mode, otherwise line top to baseline so the
        // view stays above the baseline. Example: top 40, bottom 70, baseline 62 gives 30 or 22.
        int hintHeight = viewToLine == 1 ?
                MeasureSpec.makeMeasureSpec(rect.bottom - rect.top, MeasureSpec.AT_MOST) :
                MeasureSpec.makeMeasureSpec(lastLineBaseLine - rect.top, MeasureSpec.AT_MOST);
        int expectHeight = MeasureSpec.makeMeasureSpec(rect.bottom - rect.top, MeasureSpec.AT_MOST);

        view.measure(expectWidth, hintHeight);
        //需依照辅view宽度再进行一次主view测量.
        if (dimensionPixelOffset < 0) {
            // Example: a span view 60 wide with gap 8 reserves 68 pixels on the text's last line.
            spanBehindTextView.setLeaveWidth(view.getMeasuredWidth() + gap);
            measureChild(spanBehindTextView, widthMeasureSpec, heightMeasureSpec);

        }
    }

    /**
     * Returns the first child in index order that is not the text child, or null when the text is
     * alone. Only this one child is measured and laid out beside the text.
     */
    @Nullable
    private View findFirstSpanView(int count) {
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != spanBehindTextView) {
                return view;
            }

        }
        return null;
    }

    /**
     * Only stored; it takes effect when the layout is next measured and laid out.
     */
    public void setViewToLine(int viewToLine) {
        this.viewToLine = viewToLine;
    }

    /**
     * Does nothing when there is no span view, and the listener is not kept for a child added
     * later.
     */
    public void setOnSpanViewClickListener(OnClickListener listener) {
        int count = getChildCount();
        View view = findFirstSpanView(count);
        if (view != null) {
            view.setOnClickListener(listener);
        }


    }

    /**
     * Unchecked cast to the caller's type: a wrong type fails at the caller's assignment, and the
     * result is null when there is no span view.
     */
    public <T> T getSpanView() {
        int count = getChildCount();
        return (T) findFirstSpanView(count);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //主布局
        int left = getPaddingLeft();
        // The text child always takes the whole padded area, whatever its measured size.
        int right = r - l - getPaddingRight();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        spanBehindTextView.layout(left, top, right, bottom);

        int count = getChildCount();
        View view = findFirstSpanView(count);
        if (view == null) {
            return;
        }
        int height = view.getMeasuredHeight();

        //摆放在主view最后一行文字之后
        int viewSideRight = spanBehindTextView.getLastLineWidth() + left + view.getMeasuredWidth();
        if (spanBehindTextView.getLastLineWidth() > 1) {
            viewSideRight += gap;
        }
        int viewSideLeft = viewSideRight - view.getMeasuredWidth();

        int viewSideTop;
        int viewSideBottom;
        if (viewToLine == 1) {
            // Centred on the last-line rectangle. Example: top 40, bottom 70, height 20 gives top
            // 45.
            viewSideTop = (int) (rect.top + (rect.bottom - rect.top - height) * 0.5f);
            viewSideBottom = viewSideTop + height;
        } else if (!(view instanceof TextView)) {
            // For a non-TextView, its bottom edge sits on the last line's baseline, offset by this
            // layout's top padding.
            viewSideBottom = top + lastLineBaseLine;
            viewSideTop = viewSideBottom - height;

        } else {
            //对齐最后一行基线
            TextView textView = (TextView) view;
            int baseLine = textView.getBaseline();
            // For a TextView, its own baseline is matched to the last line's. Example: 62 - 14
            // puts its top at 48.
            viewSideTop = lastLineBaseLine - baseLine;
            viewSideBottom = viewSideTop + height;
        }
        view.layout(viewSideLeft, viewSideTop, viewSideRight, viewSideBottom);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The line limit defaults to Integer.MAX_VALUE, meaning no limit unless the attribute is
        // set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpanBehindTextLayout2, defStyleAttr, defStyleRes);
        int maxLine = typedArray.getInt(R.styleable.SpanBehindTextLayout2_sbtl2_maxLine, Integer.MAX_VALUE);
        String text = typedArray.getString(R.styleable.SpanBehindTextLayout2_sbtl2_text);
        try {
            // Read as a dimension first. If that throws, the raw integer is read instead; -1 means
            // unset.
            dimensionPixelOffset = typedArray.getDimensionPixelOffset(R.styleable.SpanBehindTextLayout2_sbtl2_lastLineLeaveWidth, -1);
        } catch (Exception e) {
            dimensionPixelOffset = typedArray.getInt(R.styleable.SpanBehindTextLayout2_sbtl2_lastLineLeaveWidth, -1);
        }
        String ellipsisTxt = typedArray.getString(R.styleable.SpanBehindTextLayout2_sbtl2_ellipsisText);
        viewToLine = typedArray.getInt(R.styleable.SpanBehindTextLayout2_sbtl2_viewToLine, 0);
        gap = typedArray.getDimensionPixelSize(R.styleable.SpanBehindTextLayout2_sbtl2_gap, 0);
        lineSpaceExtra = typedArray.getDimensionPixelSize(R.styleable.SpanBehindTextLayout2_android_lineSpacingExtra, lineSpaceExtra);
        // Built from the same attrs, so it picks up the XML text styling but also this layout's
        // padding. Zeroing that padding below means padding is applied once, by this layout.
        spanBehindTextView = new CopyToChangeSpanBehindTextView(context, attrs);
        typedArray.recycle();
        spanBehindTextView.setPadding(0, 0, 0, 0);
        spanBehindTextView.setMaxLines(maxLine);
        spanBehindTextView.setEllipsis(ellipsisTxt);
        // Only a fixed width is pushed to the text here. Otherwise measureSpanView sets it on each
        // measure.
        if (dimensionPixelOffset != -1) {
            spanBehindTextView.setLeaveWidth(dimensionPixelOffset);
        }
        spanBehindTextView.setOriginText(text);
        // Added as child 0 with MATCH_PARENT, so children inflated from XML follow it and
        // findFirstSpanView picks the first of them.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(spanBehindTextView, layoutParams);
    }

    public void setMaxLine(int maxLine) {
        spanBehindTextView.setMaxLines(maxLine);
    }

    /**
     * Reads the text child's current limit; onMeasure compares line counts against it.
     */
    public int getMaxLine() {
        return spanBehindTextView.getCurrentMaxLines();
    }

    /**
     * Replaces the text child's source text; the span view is left untouched.
     */
    public void setText(CharSequence text){
        spanBehindTextView.setOriginText(text);
    }

    public void setLinkText(CharSequence text, LinkTextView.OnLinkClickListener linkClickListener) {
        spanBehindTextView.setOriginLinkText(text, linkClickListener);
    }
    public CharSequence getText(){
        return spanBehindTextView.getText();
    }

    public void setBold(boolean isBold){
        // defaultFromStyle returns the default typeface, so any custom font on the text is
        // replaced.
        spanBehindTextView.setTypeface(Typeface.defaultFromStyle(isBold?Typeface.BOLD:Typeface.NORMAL));
    }
}
