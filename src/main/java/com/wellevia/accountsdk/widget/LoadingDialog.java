/*
 * A full-screen, non-cancelable loading dialog that dims what is behind it by half and plays the
 * frame animation of the iv_loading image while shown. show starts the animation after the window
 * appears. dismiss stops the animation, then removes the window only while its decor view is still
 * attached.
 */
package com.wellevia.accountsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wellevia.accountsdk.R;

public class LoadingDialog extends Dialog {

    private ImageView loadingImageView;
    private AnimationDrawable animationDrawable;
    private View background;
	
	public LoadingDialog(Context context) {
		super(context, R.style.wellevia_Translucent_Dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.wmac_dialog_loading);
		setUpWindow();
		loadingImageView = (ImageView) findViewById(R.id.iv_loading);
		// The cast requires the iv_loading drawable in the layout to be an AnimationDrawable.
		animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
	}
	
	public void show(){
		super.show();
		if (loadingImageView != null && animationDrawable != null) {
			animationDrawable.start();
		}
	}

	public void dismiss() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
		if (loadingImageView != null && animationDrawable != null) {
			animationDrawable.stop();
		}

        // Skips super.dismiss when the decor view has no parent, meaning the window is not
        // currently attached.
        if (window.getDecorView().getParent() != null) {
            super.dismiss();
        }

	}
	
	private void setUpWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
