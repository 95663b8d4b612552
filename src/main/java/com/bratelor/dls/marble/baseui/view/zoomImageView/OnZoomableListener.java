package com.bratelor.dls.marble.baseui.view.zoomImageView;

import android.graphics.Canvas;

/**
 * 自动缩放监听
 * 缩放监听
 */
public interface OnZoomableListener {
    /**
     * 绘制前回调
     */
    default void onPreDraw(Canvas canvas) {
    }

    /**
     * 图片手动缩放监听
     */
    boolean onZoomable(float zoom, float x, float y);
}
