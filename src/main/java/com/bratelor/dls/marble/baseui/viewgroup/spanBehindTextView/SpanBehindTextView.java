/*
 * Keeps the caller's full text in mOriginText and rebuilds the shown text on every measure. When
 * that text needs more than mMaxLines lines, it is cut on the last allowed line, leaving
 * leaveWidth plus the ellipsis width free, and the ellipsis is appended. The suffix span is
 * appended when it is set to always show or when the text was cut. getText returns the original
 * text, not what is shown. For text set through setOriginLinkText, onDraw draws a dashed underline
 * under each link range that survived the cut, before the normal text drawing.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkParser;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkItem;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkString;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkStringInfo;

/**
 * 类说明： 该TextView中，如果有后缀，它的位置始终在文字最后一行，超过最大行数时文字会被截断.
 */

public class SpanBehindTextView extends AppCompatTextView {

    /**
     * Used when neither the custom nor the platform maxLines attribute, nor an explicit platform
     * limit, gives a value.
     */
    private static final int DEFAULT_MAX_LINES = 1;
    private String ellipsis = "...";
    /**
     * Suffix added after the text. An empty placeholder replaces it on the first adjust when it is
     * unset.
     */
    private SpannableString mLastSpan;
    /**
     * Measured width from the current pass, -1 before the first measure. createStaticLayout wraps
     * at this width minus padding.
     */
    private int mWidth = -1;
    /**
     * Line limit; -1 until init resolves it.
     */
    private int mMaxLines = -1;
    /**
     * Layout of the full original text at the current width, rebuilt by every adjust and read by
     * getLastLineRect.
     */
    private Layout originLayout;

    /**
     * 是否一直显示后缀（否则仅在文本行超过最大行数时显示）.
     */
    private boolean mIsSpanAlwaysShowing = false;

    /**
     * Width kept free on the last line when the text is cut, 100dp by default.
     */
    private float leaveWidth = ResUtils.dp2px(100);

    private CharSequence mOriginText;
    /**
     * Count of original characters actually shown; onDraw underlines nothing at or beyond it.
     */
    private int mOriginTextKeepCharNum;

    /**
     * Gray dashed stroke and a path, reused for every underline segment in onDraw.
     */
    private Paint paint_underline = null;
    private Path path_underline = null;

    /**
     * 负责span内link信息的传递.
     */
    private LinkHelper mLinkHelper;


    public SpanBehindTextView(Context context) {
        super(context);
        init(null);
    }

    public SpanBehindTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SpanBehindTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    public void setOriginText(CharSequence charSequence) {
        // Null is stored as empty text. requestLayout makes the next measure run adjust on it.
        mOriginText = charSequence == null ? "" : charSequence;
        mLinkHelper = null;
        requestLayout();
    }

    public void setOriginLinkText(CharSequence charSequence, LinkTextView.OnLinkClickListener onLinkClickListener) {
        mLinkHelper = LinkParser.parseInternalLink(charSequence);
        LinkString linkString = new LinkString(new LinkStringInfo(mLinkHelper, onLinkClickListener));
        //否则点击无效.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        // Shows the LinkString's spannable; the link positions kept in mLinkHelper drive the
        // underlines in onDraw.
        mOriginText = linkString.getSpannableStringBuilder();
        requestLayout();
    }

    /**
     * Returns the untruncated source text. The cut text that adjust passes to super.setText does
     * not change it.
     */
    @Override
    public CharSequence getText() {
        return mOriginText;
    }

    /**
     * Resolves the line limit in order: SBT_maxLines, then android:maxLines, then the view's own
     * limit if not Integer.MAX_VALUE, then DEFAULT_MAX_LINES.
     */
    private void init(@Nullable AttributeSet attrs) {

        if (attrs != null) {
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


        // Text given in XML becomes the original text.
        mOriginText = super.getText();

        paint_underline = new Paint();
        paint_underline.setAntiAlias(true);
        paint_underline.setStyle(Paint.Style.STROKE);
        paint_underline.setColor(0xFF9DA0A4);
        paint_underline.setStrokeWidth(DrawUtils.dip2px(1));
        // Dashes of 2.5dp with 2dp gaps, at phase -5.
        paint_underline.setPathEffect(new DashPathEffect(new float[]{DrawUtils.dip2px(2.5f), DrawUtils.dip2px(2)}, -5));
        path_underline = new Path();

    }


    /**
     * Only the field is changed, not the platform limit; adjust does the truncation.
     */
    @Override
    public void setMaxLines(int maxlines) {
        mMaxLines = maxlines;
        requestLayout();
    }

    /**
     * A null span is turned into an empty placeholder by adjust. The flag decides whether the
     * suffix shows when the text fits.
     */
    public void setLastSpan(SpannableString span, boolean isSpanAlwaysShowing) {
        mIsSpanAlwaysShowing = isSpanAlwaysShowing;
        mLastSpan = span;
        requestLayout();
        invalidate();
    }


    /**
     * Empty text keeps the previous suffix but still updates the flag.
     */
    public void setLastSpan(String text, int type, View.OnClickListener listener, boolean isSpanAlwaysShowing) {
        mIsSpanAlwaysShowing = isSpanAlwaysShowing;
        if (!TextUtils.isEmpty(text)) {
            mLastSpan = new SpannableString(text);
            ButtonSpan span = new ButtonSpan(type, listener);
            mLastSpan.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            requestLayout();
            invalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is read after super.onMeasure, so the StaticLayouts built in adjust() use the
        // current width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored so the StaticLayouts in adjust wrap at this pass's width.
        mWidth = getMeasuredWidth();

        // adjust() sets the text, so the view is measured again to reflect the text set here.
        adjust();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //多补1dp高度，不然有下划线的文字的小写字母会被盖住
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + (ResUtils.dp2pxInSize(1)));

    }

    /**
     * Set by each adjust when the original text needed more lines than mMaxLines; reported by
     * isHasEllipsis.
     */
    private boolean mIsMoreThanMaxLine = false;

    /**
     * Rebuilds the shown text from mOriginText. Example: limit 2, width 400, no padding,
     * leaveWidth 100, ellipsis 24 looks up x = 276 on line index 1; with offset 58 there, 57
     * characters are kept, then the ellipsis and suffix follow.
     */
    private void adjust() {
        if (null == mOriginText) {
            mOriginText = "";
        }
        mOriginTextKeepCharNum = mOriginText.length();
        CharSequence copyOriginText = mOriginText;
        CharSequence stub = "";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mOriginText);
        // With no suffix set, an empty placeholder is stored and the text is still set and
        // truncated.
        if (null == mLastSpan) {
            //防止为空时报错的 hack
            mLastSpan = new SpannableString("");
        }
        mIsMoreThanMaxLine = false;
        // The full-text layout is kept in originLayout as a side effect of this test.
        if ((originLayout = createStaticLayout(new SpannableStringBuilder(copyOriginText))).getLineCount() > mMaxLines) {
            mIsMoreThanMaxLine = true;
            Layout ellipsisLayout = createStaticLayout(ellipsis);
            float widthOfEllipsis = ellipsisLayout.getLineRight(0);
            // Index mMaxLines - 1 is the last line allowed to show.
            int x = originLayout.getOffsetForHorizontal(mMaxLines - 1, mWidth - getPaddingRight() - leaveWidth - widthOfEllipsis);
            // One character before the offset, clamped to [0, length], so the cut never runs past
            // the text.
            stub = new SpannableStringBuilder(copyOriginText, 0, Math.max(0, Math.min(x - 1, copyOriginText.length())));
            spannableStringBuilder = (SpannableStringBuilder) stub;
            copyOriginText = new SpannableStringBuilder(stub).append(ellipsis);
        }
        // The full length when nothing was cut, otherwise the kept prefix length.
        mOriginTextKeepCharNum = spannableStringBuilder.length();

        super.setText(copyOriginText);

        if (mIsSpanAlwaysShowing || mIsMoreThanMaxLine) {
            // append adds the suffix to the shown text only; mOriginText stays as it was.
            append(mLastSpan);
        }
    }

    /**
     * Fills rect with the bounds of line index mMaxLines of the original-text layout, shifted by
     * padding, and returns that line's baseline plus top padding. It returns 0 and leaves rect
     * unchanged before the first measure.
     */
    int getLastLineRect(Rect rect) {
        if (originLayout == null) {
            return 0;
        }
        //计算导出的linerect加上当前的padding.
        int topPadding = getPaddingTop();
        int leftPadding = getPaddingLeft();
        int baseLine = originLayout.getLineBounds((mMaxLines), rect);
        rect.left += leftPadding;
        rect.right += leftPadding;
        rect.top += topPadding;
        rect.bottom += topPadding;
        return baseLine + topPadding;
    }

    public boolean isHasEllipsis() {
        return mIsMoreThanMaxLine;
    }

    /**
     * Underlines are drawn before super.onDraw, so the text is painted over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mLinkHelper != null) {
            for (LinkItem linkItem : mLinkHelper.getLinkItems()) {
                //只可以绘制不被ellipsis截取的字符.
                int start = linkItem.getPositionStart();
                int end = linkItem.getPositionEnd();
                if (start >= mOriginTextKeepCharNum) {
                    // Stops at the first link that starts in the cut-off part; later items in the
                    // list are skipped too.
                    break;
                }
                if (end > mOriginTextKeepCharNum - 1 && mIsMoreThanMaxLine) {
                    // A link crossing the cut is underlined only up to the last kept character.
                    end = mOriginTextKeepCharNum;
                }

                //进行绘制.
                Layout layout = getLayout();
                // Lines and positions come from the shown layout, which includes any ellipsis and
                // suffix.
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);
                if (startLine == endLine) {
                    float x1 = layout.getPrimaryHorizontal(start);
                    // The segment spans from the start to the end position plus one text size,
                    // inset by a text size / 8 at each end. y sits a text size / 4 below the
                    // baseline. Example: size 40 gives y = baseline + 10 and 5-pixel insets.
                    float x2 = layout.getPrimaryHorizontal(end) + getTextSize();
                    float y = layout.getLineBaseline(startLine) + getTextSize() / 4;
                    path_underline.reset();
                    path_underline.moveTo(x1 + getTextSize() / 8, y);
                    path_underline.lineTo(x2 - getTextSize() / 8, y);
                    canvas.drawPath(path_underline, paint_underline);
                } else {
                    // A link over several lines gets a piece per line: from the start to the
                    // line's right edge, whole middle lines, then from the line's left edge to the
                    // end.
                    for (int i = startLine; i <= endLine; i++) {
                        path_underline.reset();
                        if (i == startLine) {
                            float x1 = layout.getPrimaryHorizontal(start);
                            float x2 = layout.getLineRight(i);
                            float y = layout.getLineBaseline(i) + getTextSize() / 4;
                            path_underline.moveTo(x1 + getTextSize() / 8, y);
                            path_underline.lineTo(x2, y);
                            canvas.drawPath(path_underline, paint_underline);
                        } else if (i < endLine) {
                            float x1 = layout.getLineLeft(i);
                            float x2 = layout.getLineRight(i);
                            float y = layout.getLineBaseline(i) + getTextSize() / 4;
                            path_underline.moveTo(x1, y);
                            path_underline.lineTo(x2, y);
                            canvas.drawPath(path_underline, paint_underline);
                        } else if (i == endLine) {
                            float x1 = layout.getLineLeft(i);
                            float x2 = layout.getPrimaryHorizontal(end) + getTextSize();
                            float y = layout.getLineBaseline(i) + getTextSize() / 4;
                            path_underline.moveTo(x1, y);
                            path_underline.lineTo(x2 - getTextSize() / 8, y);
                            canvas.drawPath(path_underline, paint_underline);
                        }
                    }
                }
            }


        }

        super.onDraw(canvas);

    }

    /**
     * Wraps with this view's paint and line spacing at mWidth minus horizontal padding, without
     * font padding. Before API 16, spacing stays at 1x plus 0.
     */
    private Layout createStaticLayout(CharSequence string) {

        float spacingmult = 1f;
        float spacingadd = 0f;
        if (Build.VERSION.SDK_INT >= 16) {
            spacingmult = getLineSpacingMultiplier();
            spacingadd = getLineSpacingExtra();

        }
        StaticLayout layout = new StaticLayout(string, getPaint(), mWidth - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, spacingmult, spacingadd, false);
        return layout;
    }

    public String getEllipsis() {
        return ellipsis;
    }

    public void setEllipsis(String ellipsis) {
        // No requestLayout here; the new ellipsis is used from the next measure.
        this.ellipsis = ellipsis;
    }

    public void setLeaveWidth(float leaveWidth) {
        // Takes effect on the next adjust, which happens during measure.
        this.leaveWidth = leaveWidth;
    }
}
