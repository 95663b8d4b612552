/*
 * Callback contract that ViewPagerLayoutManager invokes on snapped page changes and child
 * detaches.
 */
package com.bratelor.dls.marble.baseui.recyclerview.layoutmanager;

public interface OnViewPagerListener {

    /**
     * 初始化加载 ,滑到底部 ,释放
     */
    void onPageSelected(int position, boolean isBottom);
    void onPageRelease(boolean isNext, int position);
}
