/*
 * Text view that shows text with clickable links, optional dashed underlines and its own ellipsis.
 * setLinkText either parses anchor markup through LinkParser or takes a prepared plain string and
 * link list, and stores the result in mLinkHelper. refreshLinkTextPerformance then builds the
 * displayed spans from that helper, the click listener, the prefix and the link color. onDraw
 * truncates or underlines using the stored link positions, and onTouchEvent finds the
 * ClickableSpan under the finger and clicks it on release. Both link setters rebuild the text, and
 * setOnLinkClickListener does so once text exists.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkItem;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkString;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkStringInfo;

import java.util.LinkedList;
import java.util.List;

public class LinkTextView extends AppCompatTextView {

    /**
     * Plain text from the last setLinkText call, without preSpan; null until then.
     */
    private String pureString = null;
    private LinkHelper mLinkHelper = null;
    private boolean withEllipsize;
    private boolean withUnderLine;
    private Paint paint_underline = null;
    private Path path_underline = null;
    private int linkTextColor;

    /**
     * Touch position at the last ACTION_DOWN, used to measure how far a move has gone.
     */
    private float oX = -1;
    private float oY = -1;

    /**
     * Prefix text placed before the links. Only the three-argument setLinkText sets it, and link
     * positions are shifted by its length.
     */
    private CharSequence preSpan;

    private OnLinkClickListener onLinkClickListener = null;

    public LinkTextView(Context context) {
        this(context, null);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        // The underline paint and path exist only when withUnderLine is set, which is also the
        // only case in which onDraw uses them.
        if (withUnderLine) {
            int strokeWidth = 1;

            paint_underline = new Paint();
            paint_underline.setAntiAlias(true);
            paint_underline.setStyle(Paint.Style.STROKE);
            paint_underline.setColor(0xff9da0a4);
            paint_underline.setStrokeWidth(DrawUtils.dip2px(strokeWidth));
            // Dashes 2.5dp long with 2dp gaps.
            DashPathEffect pathEffect = new DashPathEffect(new float[]{DrawUtils.dip2px(2.5f), DrawUtils.dip2px(2f)}, -5);
            paint_underline.setPathEffect(pathEffect);

            path_underline = new Path();
        }

        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from being tinted.
        setHighlightColor(0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinkTextView);
        // Ellipsis is on and underline off unless the layout attributes say otherwise.
        withEllipsize = ta.getBoolean(R.styleable.LinkTextView_withEllipsize, true);
        withUnderLine = ta.getBoolean(R.styleable.LinkTextView_withUnderLine, false);
        linkTextColor = ta.getInt(R.styleable.LinkTextView_linkTextColor, LinkStringInfo.getDefaultLinkTextColor());
        ta.recycle();
    }

    public LinkHelper getLinkHelper() {
        return mLinkHelper;
    }

    public int getLinkTextColor() {
        return linkTextColor;
    }

    public CharSequence getPreSpan() {
        return preSpan;
    }

    public OnLinkClickListener getOnLinkClickListener() {
        return onLinkClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        CharSequence text = getText();
        if (!(text instanceof SpannableString)) {
            return;
        }

        // The two features exclude each other in one pass: underlines are drawn only when no
        // truncation is needed.
        if (withEllipsize && getLineCount() > getMaxLines()){
            // pos is the end of the last allowed line. For example, pos 40 keeps chars 0 to 38 and
            // appends '...'. setText then causes a fresh layout and draw with the shorter text.
            int pos = getLayout().getLineVisibleEnd(getMaxLines() - 1);
            if (text.length() > pos){
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(text.subSequence(0, pos - 1));
                builder.append("...");
                setText(builder);
            }
        } else if (withUnderLine) {
            if (mLinkHelper == null) return;

            for (LinkItem item : mLinkHelper.getLinkItems()) {
                int start = item.getPositionStart();
                int end = item.getPositionEnd();

                int maxPos;

                // A trailing '...' is not underlined, so it is left out of the usable range.
                if (text.toString().endsWith("...")) {
                    maxPos = text.length() - 3;
                } else {
                    maxPos = text.length();
                }

                // The first item that starts past the visible text ends the drawing, so later
                // items get no underline either.
                if (start >= maxPos) {
                    return;
                }

                if (end >= maxPos) {
                    end = maxPos;
                }

                Layout layout = getLayout();
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);

                if (startLine == endLine) {
                    // Layout x values are moved into view space by the compound left padding. The
                    // end is an inclusive index, so one text size is added to reach past its last
                    // char, and both ends are pulled in by an eighth of the text size.
                    float lineStart = layout.getPrimaryHorizontal(start) + getCompoundPaddingLeft();
                    float lineEnd = layout.getPrimaryHorizontal(end) + getTextSize() + getCompoundPaddingLeft();
                    // The dashed line sits a quarter of the text size below the baseline.
                    float lineBaseline = layout.getLineBaseline(startLine) + getTextSize() / 4 + getCompoundPaddingTop();

                    path_underline.reset();
                    path_underline.moveTo(lineStart + getTextSize() / 8, lineBaseline);
                    path_underline.lineTo(lineEnd - getTextSize() / 8, lineBaseline);
                    canvas.drawPath(path_underline, paint_underline);
                    continue;
                }

                // A link that wraps gets one segment per line: from its start to the line's right
                // edge on the first line, whole middle lines, and from the last line's left edge
                // to its end.
                for (int i = startLine; i <= endLine; i++) {
                    path_underline.reset();
                    if (i == startLine) {
                        float lineStart = layout.getPrimaryHorizontal(start) + getCompoundPaddingLeft();
                        float lineEnd = layout.getLineRight(i) + getCompoundPaddingLeft();
                        float lineBaseline = layout.getLineBaseline(i) + getTextSize() / 4 + getCompoundPaddingTop();

                        path_underline.moveTo(lineStart + getTextSize() / 8, lineBaseline);
                        path_underline.lineTo(lineEnd, lineBaseline);
                        canvas.drawPath(path_underline, paint_underline);
                    } else if (i > startLine && i < endLine) {
                        float lineStart = layout.getLineLeft(i) + getCompoundPaddingLeft();
                        float lineEnd = layout.getLineRight(i) + getCompoundPaddingLeft();
                        float lineBaseline = layout.getLineBaseline(i) + getTextSize() / 4 + getCompoundPaddingTop();

                        path_underline.moveTo(lineStart, lineBaseline);
                        path_underline.lineTo(lineEnd, lineBaseline);
                        canvas.drawPath(path_underline, paint_underline);
                    } else if (i == endLine) {
                        float lineStart = layout.getLineLeft(i) + getCompoundPaddingLeft();
                        float lineEnd = layout.getPrimaryHorizontal(end) + getTextSize() + getCompoundPaddingLeft();
                        float lineBaseline = layout.getLineBaseline(i) + getTextSize() / 4 + getCompoundPaddingTop();

                        path_underline.moveTo(lineStart, lineBaseline);
                        path_underline.lineTo(lineEnd - getTextSize() / 8, lineBaseline);
                        canvas.drawPath(path_underline, paint_underline);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reserve 1dp of extra height below the text
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + ResUtils.dp2pxInSize(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();

        if (!(text instanceof SpannableString)) {
            return super.onTouchEvent(event);
        }

        // dx and dy stay 0 on DOWN and UP, so the slop check below acts only on MOVE.
        float dx = 0f, dy = 0f;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            oX = event.getX();
            oY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dx = event.getX() - oX;
            dy = event.getY() - oY;
        }

        if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            // The touch point is moved into layout coordinates, with padding removed and scroll
            // added, then mapped to a char offset.
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();

            Layout layout = getLayout();
            if (layout == null) {
                return super.onTouchEvent(event);
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = ((SpannableString) text).getSpans(off, off, ClickableSpan.class);
            // Over a link, DOWN, MOVE and UP are all consumed so the gesture stays here, and the
            // first span at that offset is clicked only on UP.
            if (link.length != 0) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    link[0].onClick(this);
                }
                return true;
            } else if (Math.abs(dx) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    || Math.abs(dy) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // Off a link, a move past the touch slop is reported as not handled.
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setLinkText(CharSequence linkText) {
        CharSequence text;
        // null is shown as empty text. preSpan is not reset here, so a prefix from the
        // three-argument overload stays.
        if (linkText == null) {
            text = "";
        } else {
            text = linkText;
        }

        mLinkHelper = LinkParser.parseInternalLink(text);
        pureString = mLinkHelper.getPureContent();

        refreshLinkTextPerformance();
    }

    public void setLinkText(CharSequence preSpan, String pureSpan, List<LinkItem> spanList) {

        if (pureSpan == null) {
            pureSpan = "";
        }

        mLinkHelper = new LinkHelper();
        mLinkHelper.setPureContent(pureSpan);

        boolean isParseError = false;

        // Positions are checked against pureSpan before any shift; a single item out of range
        // drops every link, and only the plain text is shown.
        for (LinkItem item : spanList) {
            if (item.getPositionStart() < 0 || item.getPositionEnd() >= pureSpan.length()) {
                isParseError = true;
                break;
            }
        }

        if (isParseError) {
            spanList = new LinkedList<>();
        }

        mLinkHelper.getLinkItems().clear();
        if (preSpan != null) {
            // The given items are shifted in place, so the caller's objects change. For example,
            // prefix 'Re: ' of length 4 moves 0..2 to 4..6.
            for (LinkItem item : spanList) {
                item.setPositionStart(item.getPositionStart() + preSpan.length());
                item.setPositionEnd(item.getPositionEnd() + preSpan.length());

                mLinkHelper.getLinkItems().add(item);
            }
        } else {
            mLinkHelper.getLinkItems().addAll(spanList);
        }
        pureString = mLinkHelper.getPureContent();
        this.preSpan = preSpan;

        refreshLinkTextPerformance();
    }

    private void refreshLinkTextPerformance() {
        // Rebuilds from the current state each time, so it must run after mLinkHelper and preSpan
        // are updated.
        LinkStringInfo info = new LinkStringInfo(getLinkHelper(), getOnLinkClickListener(), getPreSpan(), getLinkTextColor());
        LinkString mLinkString = new LinkString(info);

        SpannableStringBuilder result = mLinkString.getSpannableStringBuilder();

        setText(result);
    }

    public String getPureString() {
        // Empty before any link text is set.
        return pureString == null ? "" : pureString;
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;

        // Before any link text exists there is nothing to rebuild; the next setLinkText picks the
        // listener up.
        if (mLinkHelper != null) {
            refreshLinkTextPerformance();
        }
    }

    public interface OnLinkClickListener {
        void onLinkClick(LinkItem linkItem);
    }


}
