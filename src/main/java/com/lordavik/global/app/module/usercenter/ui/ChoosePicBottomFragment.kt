/*
 * Bottom sheet for choosing where a picture comes from. The gallery and camera buttons report a
 * code through choosePicListener and close the sheet; cancel closes it without a callback. The
 * listener is a plain field set by the caller, so it is absent after the system recreates the
 * sheet.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.lordavik.global.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ChoosePicBottomFragment : BottomSheetDialogFragment() {

    /**
     * Receives 0 for the gallery button and 1 for the take-picture button; when null, the choice
     * is dropped.
     */
    var choosePicListener: ((Int) -> Unit?)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.now_bottom_choose_pic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_from_gallery).setOnClickListener {
            choosePicListener?.invoke(0)
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.btn_take_pic).setOnClickListener {
            // The listener runs before the dismiss call, so its handler executes while the sheet
            // is still attached.
            choosePicListener?.invoke(1)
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
