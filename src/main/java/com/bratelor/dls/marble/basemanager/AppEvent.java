package com.bratelor.dls.marble.basemanager;

/**
 * 应用前后台切换事件，经 EventBus 发出
 */
public class AppEvent {
    /**
     * 第一个页面可见，应用回到前台
     */
    public static class AppAppear {
    }

    /**
     * 最后一个页面不可见，应用退到后台
     */
    public static class AppDisappear {
    }
}
