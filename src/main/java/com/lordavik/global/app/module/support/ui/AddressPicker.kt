/*
 * Shows a two-wheel province and city chooser, inflated from a layout onto a white background.
 * Setting address fills the province wheel with province names and the second wheel with the city
 * names of the tracked province. Choosing a province, by scrolling or through
 * setProvinceSelectedIndex, refills the second wheel and moves it back to its first entry. Confirm
 * reports the current positions of both wheels, while cancel only calls cancelListener.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.lordavik.global.app.R

class AddressPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    private var mRootView: View
    private var provincePicker: WheelPicker
    private var districtPicker: WheelPicker

    /**
     * Receives wheel positions, which index into address and into that province's city list.
     */
    var confirmListener: ((provinceIndex: Int, cityIndex: Int) -> Unit)? = null
    var cancelListener: (() -> Unit)? = null

    init {
        mRootView = LayoutInflater.from(context).inflate(R.layout.now_layout_address_picker, this, true)
        setBackgroundColor(Color.WHITE)

        provincePicker = mRootView.findViewById(R.id.picker_province)!!
        districtPicker = mRootView.findViewById(R.id.picker_district)!!

        provincePicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                // Landing again on the tracked province skips the refill, so the chosen city stays
                // selected.
                if (position == currentProvinceSelectedIndex) {
                    return
                }
                currentProvinceSelectedIndex = position
                districtPicker.setData(getCity(position))
                districtPicker.setSelectedItemPosition(0, false)
            }
        })

        mRootView.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            cancelListener?.invoke()
        }
        mRootView.findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            confirmListener?.invoke(provincePicker.currentItemPosition, districtPicker.currentItemPosition)
        }
    }

    /**
     * Starts at 0 to match an unmoved wheel and is compared in the province listener to detect a
     * real change.
     */
    private var currentProvinceSelectedIndex = 0

    private fun getCity(provinceIndex: Int): MutableList<String> {
        val result = mutableListOf<String>()
        // An index outside the address list, a null list or a null city list gives an empty
        // result.
        address?.getOrNull(provinceIndex)?.city?.forEach {
            result.add(it.name)
        }
        return result
    }

    fun setProvinceSelectedIndex(index: Int) {
        provincePicker.setSelectedItemPosition(index, false)

        // Tracking the index here too makes a later listener callback for the same position return
        // early instead of resetting the city wheel again.
        currentProvinceSelectedIndex = index
        districtPicker.setData(getCity(index))
        districtPicker.setSelectedItemPosition(0, false)
    }

    /**
     * Call this after setProvinceSelectedIndex, because that call resets the city wheel to
     * position 0.
     */
    fun setCitySelectedIndex(index: Int) {
        districtPicker.setSelectedItemPosition(index, false)
    }

    /**
     * For example, with three provinces and a tracked index of 5, the index falls back to 0 and
     * the city wheel shows the first province's cities; the province wheel's own position is not
     * set here.
     */
    var address: MutableList<Address>? = null
        set(value) {
            field = value
            val list = mutableListOf<String>()
            value?.forEach {
                list.add(it.province)
            }
            provincePicker.setData(list)
            // The tracked province index is kept when the list is replaced if it is still valid
            // for the new list.
            if (currentProvinceSelectedIndex >= list.size) currentProvinceSelectedIndex = 0
            districtPicker.setData(getCity(currentProvinceSelectedIndex))
        }
}
