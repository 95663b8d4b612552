/*
 * Bottom sheet for choosing a gender. The male and female buttons report a code through
 * chooseListener and then close the sheet, while cancel only closes it. The caller must assign
 * chooseListener after creating the sheet; it is a plain field, so a sheet recreated by the system
 * has none and its buttons only dismiss.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.lordavik.global.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChooseGenderBottomFragment : BottomSheetDialogFragment() {

    /**
     * Receives 1 for the male button and 2 for the female button; when null, the choice is
     * dropped.
     */
    var chooseListener: ((Int) -> Unit?)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.now_dialog_gender_choose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_male).setOnClickListener {
            chooseListener?.invoke(1)
            // Unlike dismiss, this does not throw when the host state has already been saved.
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.btn_female).setOnClickListener {
            chooseListener?.invoke(2)
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
