/*
 * A LinkMovementMethod shared through a lazily created single instance. When the superclass does
 * not handle a touch and the action is ACTION_UP, it calls performClick on the TextView's parent
 * if that parent is a ViewGroup and returns that result. Otherwise it returns the superclass
 * result unchanged.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 该类的用途是，如果spannableString点击事件没有返回true，则执行父布局的点击事件
 *
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static CustomLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The superclass returns false when the touch did not land on a clickable span.
        boolean result = super.onTouchEvent(widget, buffer, event);

        // 如果没有点spanableString，就执行父布局的点击事件
        if (!result && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent textViewParent = widget.getParent();
            if (textViewParent instanceof ViewGroup) {
                return ((ViewGroup) textViewParent).performClick();
            }
        }

        return result;
    }

    public static CustomLinkMovementMethod getInstance() {
        // Created on the first call and reused for every TextView afterwards.
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();

        return sInstance;
    }

}
