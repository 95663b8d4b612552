/*
 * Shows a centered, full-width message dialog with a left and a right action text. The constructor
 * stores every argument first, then builds the views in initView and sizes the window in
 * initLayout, because both steps read those fields. The click handlers only forward to the
 * caller's listener and never dismiss, so closing is left to the caller. The withFlags choice
 * decides whether the window is made non-focusable.
 */
package com.bratelor.dls.marble.baseui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bratelor.dls.marble.baseui.R;

class NormalDialog extends AppCompatDialog {
    private String contentStr;
    private String leftStr;
    private String rightStr;
    /**
     * Boxed, but it is only ever set from the constructor's primitive boolean, so unboxing it in
     * initLayout cannot meet null.
     */
    private Boolean withFlags;
    private int leftTextColor;
    private int rightTextColor;

    private NormalDialogHelper.OnDialogClickListener dialogClickListener;

    NormalDialog(boolean withFlags, Context context, String contentStr, String leftStr,
                 int leftTextColor, String rightStr, int rightTextColor,
                 NormalDialogHelper.OnDialogClickListener dialogClickListener) {
        super(context, R.style.Theme_DLS_DialogCancleable);
        this.withFlags = withFlags;
        this.contentStr = contentStr;
        this.leftStr = leftStr;
        this.leftTextColor = leftTextColor;
        this.rightStr = rightStr;
        this.rightTextColor = rightTextColor;

        this.dialogClickListener = dialogClickListener;
        // initView must run before initLayout, because setContentView installs the layout that the
        // window then sizes.
        initView();
        initLayout();
    }


    private void initView() {
        setContentView(R.layout.popupwindow_dialog);
        TextView tvContent = findViewById(R.id.tv_dialogContent);
        TextView leftContent = findViewById(R.id.tv_dialogLeft);
        TextView rightContent = findViewById(R.id.tv_dialogRight);
        tvContent.setText(contentStr);
        // A null or empty label leaves the text defined in the layout, and the same holds for the
        // right label below.
        if (!TextUtils.isEmpty(leftStr)) {
            leftContent.setText(leftStr);
        }
        if (!TextUtils.isEmpty(rightStr)) {
            rightContent.setText(rightStr);
        }
        // A color of 0 means "keep the layout's color", so a fully transparent color (value 0) can
        // never be applied here.
        if (leftTextColor != 0) {
            leftContent.setTextColor(leftTextColor);
        }
        if (rightTextColor != 0) {
            rightContent.setTextColor(rightTextColor);
        }
        // With a null listener neither action text gets a click handler, so taps do nothing.
        if (dialogClickListener != null){
            leftContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogClickListener.onDialogLeftClick();
                }
            });
            rightContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogClickListener.onDialogRightClick();
                }
            });
        }
    }

    private void initLayout() {
        // The window is centered, with the width filling the screen and the height wrapping the
        // content.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(windowParams);

        // FLAG_NOT_FOCUSABLE keeps the window from taking input focus. setCancelable(true) still
        // lets back or an outside tap close the dialog.
        if (withFlags) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        setCancelable(true);
    }
}
