/*
 * Keeps one static loading dialog bound to the activity in front. Every entry point asserts it
 * runs on the main thread, since the shared field is used without locking. The show methods reuse
 * a dialog already showing for the same activity, and otherwise dismiss any old one and create a
 * new one. Each show registers a lifecycle observer that dismisses the dialog when its activity
 * stops, but only while the dialog still belongs to that activity.
 */
package com.bratelor.dls.marble.baseui.dialog.loading;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.utils.ThreadUtils;

public class LoadingHelper {
    /**
     * The finally block clears the reference even if dismiss throws, so the next show always
     * starts fresh.
     */
    private static void dismissLoading(){
        ThreadUtils.AssertMainThread("cancel");
        if (loadingDialog == null){
            return;
        }
        try {
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        } catch (Exception e){

        } finally {
            loadingDialog = null;
        }
    }
    private static LoadingDialog loadingDialog;
    public static void show() {
        ThreadUtils.AssertMainThread("show");
        // The cast needs a FragmentActivity, because its lifecycle is used below to hook onStop.
        final FragmentActivity activity = (FragmentActivity) MyActivityManager.getInstance().getCurrentActivity();
        // A dialog already showing for the same activity is kept. One owned by another activity is
        // dismissed and replaced.
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == activity){
            return;
        }
        if (activity == null){
            return;
        }
        // This removes a dialog owned by another activity, or one that is no longer showing,
        // before replacing it.
        dismissLoading();
        loadingDialog = new LoadingDialog(activity);
        // The recorded owner drives both the reuse check above and the onStop test below.
        loadingDialog.setOwnerActivity(activity);
        loadingDialog.show();
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                // Example: a dialog is shown on A, then on B, which replaces it. When A stops, its
                // observer sees owner B and leaves B's dialog alone.
                if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity){
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Same flow as show(), but the custom-layout dialog skips the full-screen and non-focusable
     * window setup.
     */
    public static void show(int layout) {
        ThreadUtils.AssertMainThread("show");
        final FragmentActivity activity = (FragmentActivity) MyActivityManager.getInstance().getCurrentActivity();
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getOwnerActivity() == activity){
            return;
        }
        if (activity == null){
            return;
        }
        dismissLoading();
        loadingDialog = new LoadingDialog(activity, layout);
        loadingDialog.setOwnerActivity(activity);
        loadingDialog.show();
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                if (loadingDialog != null && loadingDialog.getOwnerActivity() == activity){
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Public entry point that dismisses any current loading dialog. It is safe to call when none
     * exists, because dismissLoading returns early on null.
     */
    public static void cancel(){
        dismissLoading();
    }
}
