/*
 * Shows a RecyclerView list in a popup from one shared singleton, either full-screen and centred
 * or anchored at the bottom. Each show method inflates its layout, binds the caller's adapter,
 * scrolls to the given item and keeps the built window in mWindow. A tap on the popup's root view
 * calls dismiss.
 */
package com.bratelor.dls.marble.baseui.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.baseui.R;

/**
 * 列表弹窗辅助类
 */

public class ListPopupWindowHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ListPopupWindowHelper instance = null;
    /**
     * Each show call overwrites this, so dismiss reaches only the most recently shown window.
     */
    private BasePopupWindow mWindow = null;

    private ListPopupWindowHelper() {}

    public static ListPopupWindowHelper getInstance() {
        if (instance == null) {
            synchronized (ListPopupWindowHelper.class) {
                if (instance == null) {
                    instance = new ListPopupWindowHelper();
                }
            }
        }
        return instance;
    }

    public void showListWindowCenter(final Activity activity, RecyclerView.Adapter adapter, int position) {
        // A null activity or adapter makes the call do nothing and leaves mWindow as it was.
        if (activity == null || adapter == null) {
            return;
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_list_center, null, false);
        popupView.setOnClickListener(new View.OnClickListener() { //点击半透明部分区域，及popupwindow消失
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.rv_popupwindow_list);

        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setOnClickListener(new View.OnClickListener() { //点击列表区域不会触发popupwindow消失事件，屏蔽，不做处理
            @Override
            public void onClick(View v) {
            }
        });
        // Out-of-range positions are skipped: with 5 items, positions 0 to 4 scroll there, while
        // -1 or 5 leave the list at its start.
        if (position >= 0 && position < adapter.getItemCount()) {
            rv.scrollToPosition(position);
        }

        // The window is full size in both directions, so the root view covers the screen and its
        // click handler dismisses the popup on taps around the list.
        mWindow = new BasePopupWindow.Builder(activity,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentView(popupView)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.linkPopupwindow)
                .setClippingEnable(false)
                .setWindowDarkAlpha(1f)
                .bulid()
                .showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);

    }

    /**
     * Same flow as showListWindowCenter, but the window is only as tall as its content and sits at
     * the bottom centre, with offsetY passed as the vertical offset.
     */
    public void showListWindowBottom(final Activity activity, int offsetY, RecyclerView.Adapter adapter, int position) {
        if (activity == null || adapter == null) {
            return;
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_list_bottom, null, false);
        popupView.setOnClickListener(new View.OnClickListener() { //点击半透明部分区域，及popupwindow消失
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.rv_popupwindow_list);

        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (position >= 0 && position < adapter.getItemCount()) {
            rv.scrollToPosition(position);
        }

       mWindow = new BasePopupWindow.Builder(activity,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentView(popupView)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.sharePopupwindow)
                .setClippingEnable(false)
                .bulid()
                .showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);

    }

    /**
     * mWindow is cleared only if the window was still showing; with nothing showing, the call does
     * nothing.
     */
    public void dismiss(){
        if(mWindow!=null){
            if(mWindow.isShowing()){
                mWindow.dismiss();
                mWindow=null;
            }
        }
    }

}
