/*
 * Shows a bottom popup where a date is built from four single-digit year wheels, a month wheel and
 * a day wheel. When the popup closes it hands back {year, month, day} as an int array. The
 * constructor fills dayStrs with 31 days. show() inflates the wheels, wires one shared selection
 * listener to the year and month wheels, opens the popup and applies initDate or a default. It
 * then runs the listener once so the day list matches the shown month. dayStrs is rebuilt in place
 * by updateDayNum and pushed to the day wheel after each rebuild.
 */
package com.bratelor.dls.marble.baseui.viewgroup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatePicker extends LinearLayout {

    private Context context;
    private View parentView;
    private int[] initDate;
    /**
     * Each of the four year wheels uses these digits, so a wheel's position equals its digit.
     */
    private final List<Integer> yearNum = Arrays.asList(new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
    /**
     * "MM" at index 0 is the unset placeholder, which lets positions 1 to 12 equal month numbers
     * directly.
     */
    private final List<String> monthStrs = Arrays.asList(new String[]{"MM", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"});
    /**
     * Holds "DD" followed by two-digit days, so a wheel position equals the day number. The list
     * is rebuilt in place and never replaced.
     */
    private final List<String> dayStrs = new ArrayList<>();

    public interface OnDatePickedListener {
        void onDatePicked(int[] date);
    }

    private OnDatePickedListener mOnDatePickedListener;


    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
        mOnDatePickedListener = onDatePickedListener;
    }


    public DatePicker(Context context, View parentView, int[] initDate, OnDatePickedListener dateListener) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.initDate = initDate;
        this.mOnDatePickedListener = dateListener;
        updateDayNum(31);
    }


    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_date, null, false);

        WheelPicker picker_year1 = view.findViewById(R.id.picker_year1);
        WheelPicker picker_year2 = view.findViewById(R.id.picker_year2);
        WheelPicker picker_year3 = view.findViewById(R.id.picker_year3);
        WheelPicker picker_year4 = view.findViewById(R.id.picker_year4);
        WheelPicker picker_month = view.findViewById(R.id.picker_month);
        final WheelPicker picker_day = view.findViewById(R.id.picker_day);

        picker_year1.setData(yearNum);
        picker_year2.setData(yearNum);
        picker_year3.setData(yearNum);
        picker_year4.setData(yearNum);
        picker_month.setData(monthStrs);

        picker_day.setData(dayStrs);

        WheelPicker.OnItemSelectedListener dateListener = new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The day count depends on year and month only when a month is chosen. While "MM"
                // is shown, the full 31 days are offered.
                if (picker_month.getCurrentItemPosition() != 0) {
                    // The digits are joined as text and parsed: wheels 2, 0, 2, 4 give "2024" and
                    // 2024, while 0, 0, 1, 5 give "0015" and 15.
                    int year = Integer.parseInt("" + picker_year1.getCurrentItemPosition() + picker_year2.getCurrentItemPosition() + picker_year3.getCurrentItemPosition() + picker_year4.getCurrentItemPosition());
                    int month = picker_month.getCurrentItemPosition();
                    int dayNum = TimeUtils.GetMonthDayCount(year, month);
                    updateDayNum(dayNum);
                    picker_day.setData(dayStrs);
                } else {
                    updateDayNum(31);
                    picker_day.setData(dayStrs);
                }
            }
        };
        picker_year1.setOnItemSelectedListener(dateListener);
        picker_year2.setOnItemSelectedListener(dateListener);
        picker_year3.setOnItemSelectedListener(dateListener);
        picker_year4.setOnItemSelectedListener(dateListener);
        picker_month.setOnItemSelectedListener(dateListener);

        new BasePopupWindow.Builder(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(view)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.sharePopupwindow)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mOnDatePickedListener != null) {
                            // date[1] and date[2] are wheel positions, so 0 means the "MM" or "DD"
                            // placeholder was left in place. For example, the result is {2024, 0,
                            // 0} when only the year was set.
                            int[] date = new int[3];
                            int year = Integer.parseInt("" + picker_year1.getCurrentItemPosition() + picker_year2.getCurrentItemPosition() + picker_year3.getCurrentItemPosition() + picker_year4.getCurrentItemPosition());
                            date[0] = year;
                            date[1] = picker_month.getCurrentItemPosition();
                            date[2] = picker_day.getCurrentItemPosition();
                            mOnDatePickedListener.onDatePicked(date);
                        }
                    }
                })
                .bulid()
                .showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        if (initDate != null && initDate.length == 3) {
            // Negative years lose their sign and short ones are zero-padded, so 987 becomes
            // "0987". A year over 9999 yields more than four characters, and only the first four
            // are used.
            char[] chars = String.format("%04d", Math.abs(initDate[0])).toCharArray();
            picker_year1.setSelectedItemPosition(Integer.parseInt(chars[0] + ""), false);
            picker_year2.setSelectedItemPosition(Integer.parseInt(chars[1] + ""), false);
            picker_year3.setSelectedItemPosition(Integer.parseInt(chars[2] + ""), false);
            picker_year4.setSelectedItemPosition(Integer.parseInt(chars[3] + ""), false);

            if (initDate[1] >= 1 && initDate[1] <= 12) {
                picker_month.setSelectedItemPosition(initDate[1], false);
            } else {
                picker_month.setSelectedItemPosition(0, false);
            }

            if (initDate[2] >= 1 && initDate[2] <= 31) {
                // The day list may hold fewer days than initDate asks for, so it is widened to 31
                // before selecting. The listener call at the end of show() then rebuilds it for
                // the shown month.
                if (initDate[2] > dayStrs.size() - 1) {
                    updateDayNum(31);
                    picker_day.setData(dayStrs);
                }
                picker_day.setSelectedItemPosition(initDate[2], false);
            } else {
                picker_day.setSelectedItemPosition(0, false);
            }

        } else {
            // Without a three-element initDate, the wheels start at 1900 with month and day on
            // their placeholders.
            picker_year1.setSelectedItemPosition(1, false);
            picker_year2.setSelectedItemPosition(9, false);
            picker_year3.setSelectedItemPosition(0, false);
            picker_year4.setSelectedItemPosition(0, false);
            picker_month.setSelectedItemPosition(0);
            picker_day.setSelectedItemPosition(0);
        }
        // The day list follows the shown year and month, so no day past the month's end is offered.
        dateListener.onItemSelected(picker_month, null, picker_month.getCurrentItemPosition());


    }

    private void updateDayNum(int dayNum) {
        // Counts outside 1 to 31 become 31, so the list always has between 2 and 32 entries,
        // counting "DD".
        if (dayNum < 1 || dayNum > 31) {
            dayNum = 31;
        }
        dayStrs.clear();
        dayStrs.add("DD");
        for (int i = 1; i <= dayNum; i++) {
            dayStrs.add(String.format("%02d", i));
        }
    }

}
