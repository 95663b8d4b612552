/*
 * A bottom popup that lets the user pick a signed year of up to four digits on wheels, and reports
 * the chosen year as an int. The constructor stores the context, anchor view, starting year and
 * listener, and show() builds the wheels fresh on each call. show() inflates the layout, fills an
 * era wheel and four digit wheels, shows the popup at the bottom of parentView, and then sets the
 * wheels from initYear. The year is read back only when the popup is dismissed, from whatever
 * positions the wheels hold at that moment.
 */
package com.bratelor.dls.marble.baseui.viewgroup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;

import java.util.Arrays;
import java.util.List;

public class YearPicker extends LinearLayout {
    private OnYearPickedListener mOnYearPickedListener;
    private Context context;
    private View parentView;
    /**
     * Era wheel items: position 0 gives a positive year and position 1 a negative one, which is
     * all the dismiss handler checks.
     */
    private final List<String> dataAD = Arrays.asList("AD", "BC");
    /**
     * Each item equals its own index, so a digit wheel's current position can be used directly as
     * the digit.
     */
    private final List<Integer> dataNum = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
    private int initYear;

    public void setOnYearPickedListener(OnYearPickedListener mOnYearPickedListener) {
        this.mOnYearPickedListener = mOnYearPickedListener;
    }

    public YearPicker(Context context, View parentView, int initYear, OnYearPickedListener mOnYearPickedListener) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.initYear = initYear;
        this.mOnYearPickedListener = mOnYearPickedListener;
    }

    private static final String PATTERN_YRAR = "^-?\\d{1,4}$";

    /**
     * Each call inflates a new view and opens a new popup, so the wheels start from initYear
     * rather than from any earlier choice.
     */
    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_yearpicker, null, false);
        WheelPicker pickerAD = view.findViewById(R.id.picker_ad);
        WheelPicker picker1 = view.findViewById(R.id.picker_1);
        WheelPicker picker2 = view.findViewById(R.id.picker_2);
        WheelPicker picker3 = view.findViewById(R.id.picker_3);
        WheelPicker picker4 = view.findViewById(R.id.picker_4);
        WheelPicker pickerYearText = view.findViewById(R.id.picker_yearText);
        pickerAD.setData(dataAD);
        picker1.setData(dataNum);
        picker2.setData(dataNum);
        picker3.setData(dataNum);
        picker4.setData(dataNum);
        // A one-item wheel that only shows a fixed suffix; it is never read back.
        pickerYearText.setData("年");
        new BasePopupWindow.Builder(context, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                .setContentView(view)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.sharePopupwindow)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mOnYearPickedListener != null) {
                            // Builds a sign and four digits, for example BC with 0,4,5,0 gives
                            // "-0450", which parseInt turns into -450. Leading zeros vanish, so AD
                            // with 0,0,0,0 yields 0.
                            String yearString = (pickerAD.getCurrentItemPosition() == 0 ? "" : "-") + picker1.getCurrentItemPosition() +
                                    picker2.getCurrentItemPosition() +
                                    picker3.getCurrentItemPosition() +
                                    picker4.getCurrentItemPosition();
                            mOnYearPickedListener.onYearPicked(Integer.parseInt(yearString));
                        }
                    }
                })
                .bulid()
                .showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The era wheel is only moved for negative years; zero and positive years keep its default
        // position.
        if (initYear < 0) {
            pickerAD.setSelectedItemPosition(1, false);
        }
        // Pads to four digits, for example -450 gives "0450" and digits 0,4,5,0. A year above 9999
        // gives more characters, and only the first four are used.
        char[] array = String.format("%04d", Math.abs(initYear)).toCharArray();
        picker1.setSelectedItemPosition(Integer.parseInt(array[0] + ""), false);
        picker2.setSelectedItemPosition(Integer.parseInt(array[1] + ""), false);
        picker3.setSelectedItemPosition(Integer.parseInt(array[2] + ""), false);
        picker4.setSelectedItemPosition(Integer.parseInt(array[3] + ""), false);
    }

    public interface OnYearPickedListener {
        void onYearPicked(int year);
    }
}
