/*
 * Full-screen loading overlay that the back key cannot close. The one-argument constructor loads
 * dialog_loading, then stretches the window over the whole screen, makes it non-focusable and
 * hides the status bar behind it. It also copies the current activity's system UI visibility, so
 * the overlay matches that activity's bars. The layout-taking constructor swaps in the caller's
 * layout and skips initLayout, so none of that window setup applies.
 */
package com.bratelor.dls.marble.baseui.dialog.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.R;

class LoadingDialog extends AppCompatDialog {
    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialog);
        initView();
        initLayout();
    }

    public LoadingDialog(@NonNull Context context, int layout) {
        super(context, R.style.loadingDialog);
        initView();
        // This replaces the default layout that initView just installed.
        setContentView(layout);
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
    }

    private void initLayout() {
        // 居中显示
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // 设置宽高为占屏
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(windowParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // 遮住状态拦
        WindowUtils.setTransparentStatusBarAndFullScreen(getWindow());
        // This requires MyActivityManager to report a current activity. Its decor flags are
        // copied, so the dialog shows or hides the same system bars.
        getWindow().getDecorView().setSystemUiVisibility(MyActivityManager.getInstance()
                        .getCurrentActivity().getWindow()
                .getDecorView().getSystemUiVisibility());

        setCancelable(false);    //是否可以按返回键取消（true 按返回按钮后消失）
    }
}
