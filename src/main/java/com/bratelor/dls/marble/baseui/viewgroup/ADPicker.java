/*
 * Shows a bottom popup holding one wheel with the two entries of ADdata, preselects initAD, and
 * reports the entry under the wheel when the popup closes. The constructor only stores its
 * arguments. show() inflates the layout, fills the wheel, opens the popup over parentView and only
 * then sets the starting position. The listener field is read at dismiss time, so a listener set
 * through setOnADPickedListener after show() still receives the result.
 */
package com.bratelor.dls.marble.baseui.viewgroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.bratelor.dls.marble.baseui.window.BasePopupWindow;

import java.util.Arrays;
import java.util.List;

public class ADPicker extends LinearLayout {

    private Context context;
    private View parentView;
    private String initAD;//AD BC
    /**
     * The order matters because the wheel position read on dismiss is used as an index into this
     * list, so position 0 is "AD" and 1 is "BC".
     */
    private final List<String> ADdata = Arrays.asList(new String[]{"AD", "BC"});

    public interface OnADPickedListener {
        void onADPicked(String ADStr);
    }

    private OnADPickedListener mOnADPickedListener;


    public void setOnADPickedListener(OnADPickedListener onADPickedListener) {
        mOnADPickedListener = onADPickedListener;
    }


    public ADPicker(Context context, View parentView, String initAD, OnADPickedListener listener) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.initAD = initAD;
        this.mOnADPickedListener = listener;

    }


    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_ad, null, false);

        WheelPicker picker_ad = view.findViewById(R.id.picker_ad);

        picker_ad.setData(ADdata);

        new BasePopupWindow.Builder(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(view)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.sharePopupwindow)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mOnADPickedListener != null) {
                            mOnADPickedListener.onADPicked(ADdata.get(picker_ad.getCurrentItemPosition()));
                        }
                    }
                })
                .bulid()
                .showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // An empty or unknown initAD falls back to position 0, "AD". Because equals is
        // case-sensitive, "ad" counts as unknown.
        if (TextUtils.isEmpty(initAD) || !ADdata.contains(initAD)) {
            picker_ad.setSelectedItemPosition(0, false);

        } else {
            // Finds the index of initAD in ADdata. The contains check above guarantees a match, so
            // the loop always ends at the break.
            for (int i = 0; i < ADdata.size(); i++) {
                if (ADdata.get(i).equals(initAD)) {
                    picker_ad.setSelectedItemPosition(i, false);
                    break;
                }
            }
        }
    }


}
