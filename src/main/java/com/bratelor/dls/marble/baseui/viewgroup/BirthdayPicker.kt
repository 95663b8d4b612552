/*
 * Builds a three-wheel year, month and day chooser from an inflated layout. It reports the chosen
 * values through confirmListener, or calls cancelListener. The constructor fills the wheels, then
 * a posted task applies a preselected date parsed from birthday. The year and month listeners
 * store the new position and call setDayListDate, which rebuilds dayList for that month and moves
 * the day wheel to its first item. The stored indices are shared between the listeners and
 * setDayListDate, while confirm reads each wheel's current position directly as an index into the
 * matching list.
 */
package com.bratelor.dls.marble.baseui.viewgroup

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bratelor.dls.marble.baseui.R
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * years becomes the year wheel's items and is kept as yearList; confirm and setDayListDate index
 * into it, so an empty list makes those lookups throw.
 */
class BirthdayPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                                               years: MutableList<Int>,
                                               birthday: String
) : FrameLayout(context, attrs, defStyleAttr) {
    private val mRootView: View
    var confirmListener: ((Int, Int, Int) -> Unit)? = null
    var cancelListener: (() -> Unit)? = null

    private lateinit var yearPicker: WheelPicker
    private lateinit var monthPicker: WheelPicker
    private lateinit var dayPicker: WheelPicker

    private var currentYearSelectedIndex = 0
    private var currentMothSelectedIndex = 0
    private var currentDaySelectedIndex = 0

    private val mothList: MutableList<Int> = ArrayList()
    private val dayList: MutableList<Int> = ArrayList()
    private var yearList: MutableList<Int>


    /**
     * 滚轮选择器
     */
    init {
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_birthday_picker, this, true)
        // Fallback year wheel position, still in effect when birthday fails to parse.
        currentYearSelectedIndex = 1979
        setBackgroundColor(Color.WHITE)
        yearPicker = mRootView.findViewById(R.id.picker_year)!!
        monthPicker = mRootView.findViewById(R.id.picker_month)!!
        dayPicker = mRootView.findViewById(R.id.picker_day)!!

        this.yearList = years
        for (i in 1..12) {
            mothList.add(i)
        }
        for (i in 1..31) {
            dayList.add(i)
        }
        yearPicker.data = this.yearList
        monthPicker.data = mothList
        dayPicker.data = dayList
        /**
         * 如果有原来的生日数据
         */
        yearPicker.post {
            if (birthday != null) {
                try {
                    // On a parse failure the exception is only printed and the defaults stay: year
                    // position 1979, month position 0 and day position 0.
                    val sdf = SimpleDateFormat("yyyy年MM月dd日")
                    val d = Calendar.getInstance()
                    d.time = sdf.parse(birthday)

                    currentYearSelectedIndex = d.get(Calendar.YEAR) - 1
                    // Calendar.MONTH is zero-based, so it is already the index into mothList
                    // (1..12); for example 15 March gives month index 2, meaning value 3, and day
                    // index 15 - 1 = 14, meaning value 15.
                    currentMothSelectedIndex = d.get(Calendar.MONTH)
                    currentDaySelectedIndex = d.get(Calendar.DAY_OF_MONTH) - 1
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            yearPicker.setSelectedItemPosition(currentYearSelectedIndex, false)
            monthPicker.setSelectedItemPosition(currentMothSelectedIndex, false)
            // Reads back the position each wheel reports, so setDayListDate looks up the wheel's
            // actual position rather than the requested one.
            currentYearSelectedIndex = yearPicker.currentItemPosition
            currentMothSelectedIndex = monthPicker.currentItemPosition
            // The day list is rebuilt before the day position is restored, so the index applies to
            // a list of the right length and is not overwritten by the reset to the first day
            // inside setDayListDate.
            setDayListDate(false)
            dayPicker.setSelectedItemPosition(currentDaySelectedIndex, false)
        }
        // Skipping a repeat of the stored position avoids rebuilding the day list, which would
        // move the day wheel back to its first item.
        yearPicker.setOnItemSelectedListener { _, _, position ->
            if (position == currentYearSelectedIndex) {
                return@setOnItemSelectedListener
            }
            currentYearSelectedIndex = position
            setDayListDate(true)
        }
        monthPicker.setOnItemSelectedListener { _, data, position ->
            if (position == currentMothSelectedIndex) {
                return@setOnItemSelectedListener
            }
            currentMothSelectedIndex = position
            setDayListDate(true)
        }
        dayPicker.setOnItemSelectedListener { _, data, position ->
            if (position == currentDaySelectedIndex) {
                return@setOnItemSelectedListener
            }
            // A day change only updates the stored index; it never rebuilds any list.
            currentDaySelectedIndex = position
        }
        mRootView.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            if (cancelListener != null) {
                cancelListener?.invoke()
            }
        }
        // Confirm uses the wheels' current positions, not the stored indices, and dayList is the
        // same object given to dayPicker, so the index matches the days on screen.
        mRootView.findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            if (confirmListener != null) {
                confirmListener?.invoke(
                        yearList[yearPicker.currentItemPosition],
                        mothList[monthPicker.currentItemPosition],
                        dayList[dayPicker.currentItemPosition]
                )
            }
        }
    }

    /**
     * 根据当前选中的年月计算当月天数并更新日期数据, 日期重置为第一天
     */
    private fun setDayListDate(isSelectedItemPosition: Boolean) {
        val year = yearList[currentYearSelectedIndex]
        val month = mothList[currentMothSelectedIndex]
        var dayCounts = when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            2 -> 28
            else -> 30
        }
        // Leap rule for February: 2024 gives 29, 1900 gives 28 because it is divisible by 100 but
        // not 400, and 2000 gives 29 because it is divisible by 400.
        if ((year % 4 == 0 && year % 100 != 0 || year % 400 == 0) && month == 2) {

            dayCounts = 29
        }
        // dayList is refilled in place so the list object stays shared with dayPicker and the
        // confirm lookup.
        dayList.clear()
        for (i in 1..dayCounts) {
            dayList.add(i)
        }
        dayPicker.data = dayList
        dayPicker.setSelectedItemPosition(0, false)
    }

}
