/*
 * A TextView that keeps the full text it was given and shows a copy cut to a line limit. The cut
 * copy ends in an ellipsis string and leaves a reserved width free on its last visible line.
 * setOriginText and setOriginLinkText store the text, drop the cached layout and call adjust.
 * adjust lays out the full text with a StaticLayout at the measured width and, when that needs
 * more lines than the limit, cuts the text and appends the ellipsis before handing it to
 * super.setText. onMeasure reruns adjust when the width or the line limit changed, then measures
 * again. getText returns the uncut text, and getLastLineRect reports the geometry of the shown
 * last line to a parent.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkParser;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkString;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkStringInfo;

/**
 * SpanBehindTextView
 * 自定义组件, 在末尾布局
 *
 */
public class CopyToChangeSpanBehindTextView extends AppCompatTextView {
    /**
     * Used only when neither the custom attribute, android:maxLines nor getMaxLines gives a limit.
     */
    private static final int DEFAULT_MAX_LINES = 1;
    /**
     * Holds -1 until the first measure, so adjust does not cut anything before a width is known.
     */
    private int mWidth = -1;
    /**
     * Full, uncut text; this is what getText returns and what adjust cuts from.
     */
    private CharSequence mOriginText;
    /**
     * Number of original characters kept in the displayed text after the last adjust.
     */
    private int mOriginTextKeepCharNum;

    private String ellipsis = "...";
    /**
     * originLayout caches the full text laid out at mWidth and is cleared whenever the text or
     * width changes. ellipsisLayout caches the ellipsis string and is cleared by setEllipsis.
     */
    private Layout originLayout, ellipsisLayout;

    private int mMaxLines = -1;

    /**
     * Width kept free at the end of the last visible line; a parent replaces it through
     * setLeaveWidth.
     */
    private float leaveWidth = ResUtils.dp2px(100);
    private LinkHelper mLinkHelper;
    private Paint paint_underline = null;
    private Path path_underline = null;

    public CopyToChangeSpanBehindTextView(Context context) {
        super(context);
        init(null);
    }

    public CopyToChangeSpanBehindTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CopyToChangeSpanBehindTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setOriginText(CharSequence text) {
        // Null becomes an empty string. When the view already has a width the text is cut at once,
        // and requestLayout then measures it again.
        mOriginText = text == null ? "" : text;
        originLayout = null;
        if (getWidth() != 0) {
            adjust();
        }
        requestLayout();
    }


    @Override
    public CharSequence getText() {
        // Returns the full text, not the cut text that is on screen.
        return mOriginText;
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The line limit is resolved in this order: the custom SBT_maxLines attribute,
            // android:maxLines from the same attributes, getMaxLines on API 16+ unless it is
            // unlimited (Integer.MAX_VALUE), and finally DEFAULT_MAX_LINES.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpanBehindTextView);
            mMaxLines = typedArray.getInt(R.styleable.SpanBehindTextView_SBT_maxLines, -1);
            typedArray.recycle();
            if (mMaxLines < 0) {
                TypedArray platformArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
                mMaxLines = platformArray.getInt(0, -1);
                platformArray.recycle();
            }
        }

        if (mMaxLines < 0) {
            if (Build.VERSION.SDK_INT >= 16) {
                int maxLines = getMaxLines();
                if (maxLines != Integer.MAX_VALUE) {
                    mMaxLines = maxLines;
                }
            }
        }

        if (mMaxLines < 0) {
            mMaxLines = DEFAULT_MAX_LINES;
        }

        // super.getText is needed here because the overridden getText returns mOriginText, which
        // has not been set yet; this picks up text set in XML.
        mOriginText = super.getText();
        paint_underline = new Paint();
        paint_underline.setAntiAlias(true);
        paint_underline.setStyle(Paint.Style.STROKE);
        paint_underline.setColor(0xFF9DA0A4);
        paint_underline.setStrokeWidth(DrawUtils.dip2px(1f));
        paint_underline.setPathEffect(new DashPathEffect(new float[]{DrawUtils.dip2px(2.5f), DrawUtils.dip2px(2)}, -5));
        path_underline = new Path();
    }

    @Override
    public void setMaxLines(int maxlines) {
        // The limit is not passed to super. It is only recorded, and needAdjust makes the next
        // onMeasure cut the text again.
        mMaxLines = maxlines;
        needAdjust = true;
        requestLayout();
    }

    public int getCurrentMaxLines() {
        return mMaxLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // A new width makes the cached full-text layout stale, so it is cleared and a new cut is
        // scheduled.
        if (mWidth != width) {
            mWidth = width;
            originLayout = null;

            needAdjust = true;
        }
        // Adds about 1dp of extra height to what the TextView measured.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + ResUtils.dp2pxInSize(1));
        if (needAdjust) {
            adjust();
            // needAdjust is cleared before measure is called again, so the nested onMeasure (same
            // width, no pending adjust) does not recurse. The second measure sizes the view for
            // the cut text that adjust just set.
            needAdjust = false;
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * True when the last adjust had to cut the text; exposed through isHasEllipsis.
     */
    private boolean mIsMoreThanMaxLine = false;
    private boolean needAdjust = true;
    private boolean withUnderLine = false;

    // setText截断并设置文本内容
    private void adjust() {
        if (mOriginText == null) {
            mOriginText = "";
        }

        mOriginTextKeepCharNum = mOriginText.length();
        CharSequence text = mOriginText;
        CharSequence displayText = text;
        mIsMoreThanMaxLine = false;

        if (originLayout == null) {
            originLayout = createStaticLayout(text);
        }
        // The text is cut only when the full layout needs more lines than allowed and a width is
        // known.
        if (originLayout.getLineCount() > mMaxLines && mWidth > 0) {
            mIsMoreThanMaxLine = true;
            if (ellipsisLayout == null) {
                ellipsisLayout = createStaticLayout(ellipsis);
            }
            // Width of the ellipsis string when drawn on one line.
            float ellipsisWidth = ellipsisLayout.getLineRight(0);
            // The cut point is the character under x = mWidth - paddingLeft - leaveWidth -
            // ellipsisWidth on the last allowed line, minus one, clamped to between 0 and the text
            // length. For example, mWidth 1000, no padding, leaveWidth 300 and ellipsis width 30
            // give x = 670; if offset 85 lies there, 84 characters are kept and the ellipsis
            // follows. For Spannable text, the spans in the kept part are preserved.
            if (mOriginText instanceof Spannable) {
                text = new SpannableStringBuilder(mOriginText,
                        0,
                        Math.max(0, Math.min(originLayout.getOffsetForHorizontal(mMaxLines - 1,
                                mWidth - getPaddingLeft() - leaveWidth - ellipsisWidth) - 1, mOriginText.length())));
            } else {
                text = mOriginText.subSequence(0,
                        Math.max(0, Math.min(originLayout.getOffsetForHorizontal(mMaxLines - 1,
                                mWidth - getPaddingLeft() - leaveWidth - ellipsisWidth) - 1, mOriginText.length())));
            }
            SpannableStringBuilder target = new SpannableStringBuilder(text);
            target.append(ellipsis);
            displayText = target;
        }
        // Equals the full length when nothing was cut.
        mOriginTextKeepCharNum = text.length();
        super.setText(displayText);
    }

    // 取最后一行的区域，返回最后一行的底部坐标
    int getLastLineRect(Rect rect) {
        // Returns 0 and leaves rect unchanged when there is no layout yet.
        if (getLayout() == null) {
            return 0;
        }
        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();
        // getLineBounds returns the last line's baseline. The line's top and bottom are then
        // rebuilt from the font metrics around that baseline, and the rect is shifted by the
        // padding. SpanBehindTextLayout zeroes this view's padding, so the padding terms add
        // nothing there.
        int yLine = paddingTop + getLayout().getLineBounds(getLineCount() - 1, rect) + 1;// 底部坐标，1为对齐文本底部加的偏差
        Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();
        rect.top = yLine + fontMetricsInt.top;
        rect.bottom = yLine + fontMetricsInt.bottom;
        rect.left = rect.left + paddingLeft;
        rect.right = rect.right + paddingLeft;
        rect.top = rect.top + paddingTop;
        rect.bottom = rect.bottom + paddingTop;
        return yLine;
    }

    // 算出最后一行内容的宽度
    int getLastLineWidth() {
        if (getLayout() == null) {
            return 0;
        }
        // Measures the last line of the layout currently shown, which holds the cut text when the
        // text was cut.
        return (int) getLayout().getLineWidth(getLineCount() - 1);
    }

    public boolean isHasEllipsis() {
        return mIsMoreThanMaxLine;
    }

    /**
     * Copies this view's spacing, font padding, break strategy, hyphenation and, where the API
     * allows, justification and fallback spacing, so the line count matches what the TextView
     * itself would produce at the same width.
     */
    private Layout createStaticLayout(CharSequence source) {
        float spacingmult = getLineSpacingMultiplier();
        float spacingadd = getLineSpacingExtra();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(source, 0, source.length(),
                    getPaint(), mWidth - getPaddingLeft() - getPaddingRight());
            builder.setBreakStrategy(getBreakStrategy());
            builder.setHyphenationFrequency(getHyphenationFrequency());
            builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            builder.setLineSpacing(spacingadd, spacingmult);
            builder.setIncludePad(getIncludeFontPadding());
            builder.setEllipsize(TextUtils.TruncateAt.END)
                    .setEllipsizedWidth((int) leaveWidth);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setJustificationMode(getJustificationMode());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                builder.setUseLineSpacingFromFallbacks(isFallbackLineSpacing());
            }
            return builder.build();
        } else {
            return new StaticLayout(source, 0, source.length(),
                    getPaint(), mWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, spacingmult,
                    spacingadd, getIncludeFontPadding(), TextUtils.TruncateAt.END, (int) leaveWidth);
        }
    }

    public String getEllipsis() {
        return ellipsis;
    }

    public void setEllipsis(String ellipsis) {
        // The cached ellipsis layout is cleared; the new string takes effect the next time adjust
        // runs.
        this.ellipsis = ellipsis;
        ellipsisLayout = null;
    }


    public void setOriginLinkText(CharSequence linkText, LinkTextView.OnLinkClickListener onLinkClickListener) {
        // Builds clickable link spans from the parsed text and installs CustomLinkMovementMethod,
        // so taps on links reach the listener and other taps go to the parent.
        mLinkHelper = LinkParser.parseInternalLink(linkText);
        LinkString linkString = new LinkString(new LinkStringInfo(mLinkHelper, onLinkClickListener));
        originLayout = null;
        mOriginText = linkString.getSpannableStringBuilder();
        setMovementMethod(CustomLinkMovementMethod.getInstance());
        if (getWidth() != 0) {
            adjust();
        }
        requestLayout();
    }

    public void setLeaveWidth(float leaveWidth) {
        // Only stores the value; it is used the next time adjust runs.
        this.leaveWidth = leaveWidth;
    }

}
