/*
 * Shows a row of text items as a bubble above or below an anchor view, picking the side from
 * configurable top and bottom borders. Callers chain the setters, then call show() or
 * show(direction). Each show inflates a fresh bubble, fills it from the content list, records the
 * chosen side in a field, measures the bubble without bounds and centres it horizontally on the
 * anchor in window coordinates. Building must run before placement because measureLocation reads
 * that side. A tap on an item reports its index and its text.
 */
package com.bratelor.dls.marble.baseui.window.bubble;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.R;

import java.util.List;

public class BubblePopupWindow extends PopupWindow {


    private View bubbleView;

    private int[] targetLocation = new int[2];//所在View的位置
    private int borderTop = 0;//限制的边界上
    /**
     * Set once at construction from WindowUtils and replaced by setBottomBorderlinePosition; both
     * borders are compared with window-relative y values, so overrides must use that frame.
     */
    private int borderBottom = WindowUtils.getScreenHeight();//限制的边界下

    private int bubbleViewX;//bubbleView特定位置X
    private int bubbleViewY;//bubbleView特定位置Y

    private View targetView;
    private List<String> contentList;

    private ContentClickListener contentClickListener;

    public static final int LocationDirection_Top = 1623852809;
    public static final int LocationDirection_Bottom = 1623896183;
    public static final int LocationDirection_Middle = 1623907694;

    /**
     * Written by createBubbleView, possibly overridden by show(int), then read by measureLocation
     * to choose the vertical placement.
     */
    private int locationDirection;

    public BubblePopupWindow(Context context, View targetView) {
        super(context);
        this.targetView = targetView;
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BubblePopupWindow setTopBorderlinePosition(int borderTop) {
        this.borderTop = borderTop;
        return BubblePopupWindow.this;
    }


    public BubblePopupWindow setBottomBorderlinePosition(int borderBottom) {
        this.borderBottom = borderBottom;
        return BubblePopupWindow.this;
    }

    public BubblePopupWindow setContents(List<String> contentList) {
        this.contentList = contentList;
        return BubblePopupWindow.this;
    }

    public BubblePopupWindow setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
        return BubblePopupWindow.this;
    }

    public BubblePopupWindow setBubbleDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return BubblePopupWindow.this;
    }


    /**
     * 自动选择方向显示
     */
    public BubblePopupWindow show() {
        // Without an anchor or content nothing is built or shown, but the window is still returned
        // so chaining keeps working.
        if (targetView == null || contentList == null) {
            return BubblePopupWindow.this;
        }
        createBubbleView();

        this.setContentView(bubbleView);
        this.setAnimationStyle(0);

        // ColorDrawable(0) is fully transparent, so only the bubble's own drawable shows;
        // outside-touch mode lets taps outside the bubble reach the popup so they can dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);


        //定位bubbleView和尺寸
        measureLocation();

        this.showAtLocation(targetView, Gravity.NO_GRAVITY, bubbleViewX, bubbleViewY);

        return BubblePopupWindow.this;
    }

    /**
     * 指定方向显示
     */
    public BubblePopupWindow show(int direction) {
        if (targetView == null || contentList == null) {
            return BubblePopupWindow.this;
        }
        createBubbleView();

        this.setContentView(bubbleView);
        this.setAnimationStyle(0);

        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);


        // createBubbleView has already picked a side from the borders; a matching constant
        // overrides that background and side, and any other value keeps the automatic choice.
        switch (direction) {
            case LocationDirection_Top:
                bubbleView.findViewById(R.id.ll_bubble_popupwindow).setBackgroundResource(R.drawable.bubble_top);
                locationDirection = LocationDirection_Top;
                break;
            case LocationDirection_Bottom:
                bubbleView.findViewById(R.id.ll_bubble_popupwindow).setBackgroundResource(R.drawable.bubble_bottom);
                locationDirection = LocationDirection_Bottom;
                break;
            case LocationDirection_Middle:
                bubbleView.findViewById(R.id.ll_bubble_popupwindow).setBackgroundResource(R.drawable.bubble_top);//直接选用top
                locationDirection = LocationDirection_Middle;
                break;
        }

        //定位bubbleView和尺寸
        measureLocation();

        this.showAtLocation(targetView, Gravity.NO_GRAVITY, bubbleViewX, bubbleViewY);

        return BubblePopupWindow.this;
    }


    private void createBubbleView() {
        // Inflated anew on every show, so a changed content list takes effect on the next call.
        bubbleView = LayoutInflater.from(targetView.getContext()).inflate(R.layout.layout_bubble_popupwindow, null);
        LinearLayout ll_bubble_popupwindow = (LinearLayout) bubbleView.findViewById(R.id.ll_bubble_popupwindow);

        // Window-relative position; it and the anchor's measured height are only meaningful once
        // the anchor has been laid out.
        targetView.getLocationInWindow(targetLocation);//获取在当前窗口内的绝对坐标

        //设置背景和方向
        if (targetLocation[1] - dp2px(56) >= borderTop) {
            ll_bubble_popupwindow.setBackgroundResource(R.drawable.bubble_top);
            locationDirection = LocationDirection_Top;
        } else if (targetLocation[1] + targetView.getMeasuredHeight() + dp2px(56) < borderBottom) {
            ll_bubble_popupwindow.setBackgroundResource(R.drawable.bubble_bottom);
            locationDirection = LocationDirection_Bottom;
        } else {
            ll_bubble_popupwindow.setBackgroundResource(R.drawable.bubble_top);//直接选用top
            locationDirection = LocationDirection_Middle;
        }

        //设置文字
        for (int i = 0; i < contentList.size(); i++) {
            // Dividers go only between items, so n strings yield n-1 grey bars, each 1dp by 20dp
            // with 12dp on both sides; an empty list leaves the row empty.
            if (i != 0) {
                View v = new View(bubbleView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) dp2px(1), (int) dp2px(20));
                params.leftMargin = (int) dp2px(12);
                params.rightMargin = (int) dp2px(12);
                v.setLayoutParams(params);
                v.setBackgroundColor(0xff666666);
                ll_bubble_popupwindow.addView(v);
            }


            TextView tv = new TextView(bubbleView.getContext());
            tv.setText(contentList.get(i));
            tv.setTextSize(15);
            tv.setTextColor(0xffffffff);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置粗体的字体


            // The index is captured per item; the listener field and the list are read at tap
            // time, so replacing either after show changes what a tap reports.
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentClickListener != null) {
                        contentClickListener.onContentClick(position, contentList.get(position));
                    }
                }
            });
            ll_bubble_popupwindow.addView(tv);
        }
    }

    private void measureLocation() {
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST with it lets the
        // bubble wrap its content with no practical limit.
        int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                View.MeasureSpec.AT_MOST);
        bubbleView.measure(w, h);

        //宽度一致，左右居中
        bubbleViewX = targetLocation[0] + (targetView.getMeasuredWidth() / 2 - bubbleView.getMeasuredWidth() / 2);

        if (locationDirection == LocationDirection_Top) {
            bubbleViewY = targetLocation[1] - bubbleView.getMeasuredHeight();
        } else if (locationDirection == LocationDirection_Bottom) {
            bubbleViewY = targetLocation[1] + targetView.getMeasuredHeight();
        } else if (locationDirection == LocationDirection_Middle) {
            // Middle ignores the anchor: with borders 0 and 2000 and a 100px bubble, y = 1000 -
            // 100 = 900, so the bubble's bottom sits on the midpoint.
            bubbleViewY = (borderTop + borderBottom) / 2 - bubbleView.getMeasuredHeight();
        }


    }

    public interface ContentClickListener {
        void onContentClick(int position, String content);
    }


    /**
     * 将dp转换为与之相等的px
     */
    public float dp2px(float dpVal) {
        // Uses the application context's display metrics and returns unrounded pixels; callers
        // above truncate them with an int cast.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, ApplicationManager.getContext().getResources().getDisplayMetrics());
    }

    /**
     * dp转px，四舍五入取整，非零值至少为1px
     */
    public int dp2pxInSize(float dpValue) {
        float res = dp2px(dpValue);
        // Rounds half away from zero; a non-zero dp that still rounds to 0 becomes 1 or -1 by
        // sign. Example: 0.5dp at density 0.75 is 0.375px, which rounds to 0, so the method
        // returns 1.
        int size = (int) (res >= 0 ? res + 0.5f : res - 0.5f);
        if (size != 0) {
            return size;
        }
        if (dpValue == 0) {
            return 0;
        }
        if (dpValue > 0) {
            return 1;
        }
        return -1;
    }
}
