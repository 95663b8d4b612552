/*
 * scheme starts as an empty string, so a notice without a link holds no null.
 */
package com.lordavik.global.app.module.article.detail.data;

/**
 * 全现在小助手消息: a system notice that may carry a link to open.
 */
public class NotiMsgSystemAssistant extends NotiMsgSystem {
    public String scheme = "";
}
