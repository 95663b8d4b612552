package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Subscription state; an absent hasSubscribe reads as false.
 */
public class ResponseNotiSub {
    @JSONField(name = "hasSubscribe")
    private boolean hasSubscribe;

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    @Override
    public String toString() {
        return "ResponseNotiSub{" +
                "hasSubscribe=" + hasSubscribe +
                '}';
    }
}
