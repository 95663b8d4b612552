/*
 * Shows a row of text items as a bubble above or below an anchor, choosing the side from top and
 * bottom borders and working in screen coordinates. Callers chain the setters, then call show().
 * It inflates and fills a fresh bubble, records the side in a field, measures the bubble to centre
 * it on the anchor, and shows it against the Activity's decor view. Item taps report the index and
 * text.
 */
package com.bratelor.dls.marble.baseui.window.bubble;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;

import java.util.List;

public class PopToBubblePopupWindow extends PopupWindow {


    private View bubbleView;

    private int[] targetLocation = new int[2];//所在View的位置
    private int borderTop = 0;//限制的边界上
    /**
     * Set once at construction from ResUtils; the borders are compared with screen y values, so
     * overrides must use the same frame.
     */
    private int borderBottom = ResUtils.getScreenHeight();//限制的边界下

    private int bubbleViewX;//bubbleView特定位置X
    private int bubbleViewY;//bubbleView特定位置Y

    private View targetView;
    private List<String> contentList;

    private ContentClickListener contentClickListener;

    public static final int LocationDirection_Top = 1623852809;
    public static final int LocationDirection_Bottom = 1623896183;
    public static final int LocationDirection_Middle = 1623907694;

    private int locationDirection;

    public PopToBubblePopupWindow(Context context, View targetView) {
        super(context);
        this.targetView = targetView;
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public PopToBubblePopupWindow setTopBorderlinePosition(int borderTop) {
        this.borderTop = borderTop;
        return PopToBubblePopupWindow.this;
    }


    public PopToBubblePopupWindow setBottomBorderlinePosition(int borderBottom) {
        this.borderBottom = borderBottom;
        return PopToBubblePopupWindow.this;
    }

    public PopToBubblePopupWindow setContents(List<String> contentList) {
        this.contentList = contentList;
        return PopToBubblePopupWindow.this;
    }

    public PopToBubblePopupWindow setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
        return PopToBubblePopupWindow.this;
    }

    public PopToBubblePopupWindow setBubbleDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return PopToBubblePopupWindow.this;
    }


    /**
     * 自动选择方向显示
     */
    public PopToBubblePopupWindow show() {
        // No anchor or content means nothing is built or shown; the window is still returned for
        // chaining.
        if (targetView == null || contentList == null) {
            return PopToBubblePopupWindow.this;
        }
        createBubbleView();

        this.setContentView(bubbleView);
        this.setAnimationStyle(0);

        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);


        //定位bubbleView和尺寸
        measureLocation();

        // The bubble's context is the anchor's context, so it must be an Activity or the cast
        // throws; the decor view supplies that Activity's window for the popup.
        this.showAtLocation(((Activity)bubbleView.getContext()).getWindow().getDecorView(), Gravity.NO_GRAVITY, bubbleViewX, bubbleViewY);

        return PopToBubblePopupWindow.this;
    }


    private void createBubbleView() {
        // Inflated afresh on each show, so list changes apply next time.
        bubbleView = LayoutInflater.from(targetView.getContext()).inflate(R.layout.layout_bubble_popupwindow, null);
        LinearLayout ll_bubble_popupwindow = (LinearLayout) bubbleView.findViewById(R.id.ll_bubble_popupwindow);

        // Screen-relative position; the side test and measureLocation both use it, and the
        // anchor's measured height must already be set.
        targetView.getLocationOnScreen(targetLocation);//获取在屏幕内的绝对坐标

        //设置背景和方向
        if (targetLocation[1] - ResUtils.dp2px(56) >= borderTop) {

            // Top needs 56dp of room above the anchor before borderTop; else bottom if 56dp fits
            // below before borderBottom; else middle, which reuses the top drawable. Example: with
            // 56dp = 168px and borderTop 200, an anchor at y=300 gives 132 < 200, so bottom is
            // tried next.
            ll_bubble_popupwindow.setBackgroundResource(R.drawable.bubble_top);
            locationDirection = LocationDirection_Top;
        } else if (targetLocation[1] + targetView.getMeasuredHeight() + ResUtils.dp2px(56) < borderBottom) {
            ll_bubble_popupwindow.setBackgroundResource(R.drawable.bubble_bottom);
            locationDirection = LocationDirection_Bottom;
        } else {
            ll_bubble_popupwindow.setBackgroundResource(R.drawable.bubble_top);//直接选用top
            locationDirection = LocationDirection_Middle;
        }

        //设置文字
        for (int i = 0; i < contentList.size(); i++) {
            // n items get n-1 grey 1dp by 20dp dividers with 12dp margins, all pixel sizes cast to
            // int.
            if (i != 0) {
                View v = new View(bubbleView.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ResUtils.dp2px(1), (int) ResUtils.dp2px(20));
                params.leftMargin = (int) ResUtils.dp2px(12);
                params.rightMargin = (int) ResUtils.dp2px(12);
                v.setLayoutParams(params);
                v.setBackgroundColor(0xff666666);
                ll_bubble_popupwindow.addView(v);
            }


            TextView tv = new TextView(bubbleView.getContext());
            tv.setText(contentList.get(i));
            tv.setTextSize(15);
            tv.setTextColor(0xffffffff);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//设置粗体的字体


            // The index is captured per item; the listener and the list are read at tap time.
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
        // (1 << 30) - 1 is the largest MeasureSpec size, so the bubble wraps its content without a
        // practical limit.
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
            // Middle ignores the anchor and puts the bubble's bottom at the borders' midpoint:
            // borders 0 and 1800 with a 90px bubble give y = 810.
            bubbleViewY = (borderTop + borderBottom) / 2 - bubbleView.getMeasuredHeight();
        }


    }

    public interface ContentClickListener {
        void onContentClick(int position, String content);
    }


}
