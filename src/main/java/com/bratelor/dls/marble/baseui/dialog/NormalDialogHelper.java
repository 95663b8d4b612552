/*
 * Wraps NormalDialog so that callers reach only the most recently shown instance. Both show
 * methods build a new dialog and overwrite mDialog, so dismiss() and setDialogDismissListener act
 * only on the latest one. The two show methods differ only in whether the window is created
 * non-focusable.
 */
package com.bratelor.dls.marble.baseui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

public class NormalDialogHelper {
    /**
     * Null until a show method runs, and reset to null after a successful dismiss().
     */
    private NormalDialog mDialog = null;

    public void showNormalDialog(Context context, String contentStr, String leftStr,
                                 int leftTextColor, String rightStr,
                                 int rightTextColor, OnDialogClickListener dialogClickListener) {
        mDialog = new NormalDialog(false, context, contentStr, leftStr,
                leftTextColor, rightStr, rightTextColor, dialogClickListener);
        mDialog.show();
    }

    /**
     * Same as showNormalDialog, but passes true so the dialog window gets FLAG_NOT_FOCUSABLE.
     */
    public void showFlagsNormalDialog(Context context, String contentStr, String leftStr,
                                      int leftTextColor, String rightStr,
                                      int rightTextColor, OnDialogClickListener
                                              dialogClickListener) {
        mDialog = new NormalDialog(true, context, contentStr, leftStr,
                leftTextColor, rightStr, rightTextColor, dialogClickListener);
        mDialog.show();
    }

    /**
     * Needs a prior show call, since it dereferences mDialog directly. Passing null is allowed by
     * the annotation.
     */
    public void setDialogDismissListener(@Nullable DialogInterface.OnDismissListener listener){
        mDialog.setOnDismissListener(listener);
    }

    /**
     * A second call is a no-op because the reference is cleared. A dialog that exists but is not
     * showing keeps its reference.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public interface OnDialogClickListener {

        void onDialogLeftClick();

        void onDialogRightClick();
    }
}
