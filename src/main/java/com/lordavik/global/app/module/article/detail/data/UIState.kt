package com.lordavik.global.app.module.article.detail.data

//全局统一的网络请求返回数据
enum class UIState(var info: String = "", var code: Int = 0) {
    /**
     * info and code are mutable on shared constants, so a write is seen by every holder.
     */
    IDLE, // 初始状态
    LOADING, // 加载状态
    NO_MORE, // 没有更多数据
    ERROR_TOAST, // 请求报错
    ERROR_FULL, // 请求异常
    EMPTY, // 请求没有数据
    LOGIN // 未登录
}
