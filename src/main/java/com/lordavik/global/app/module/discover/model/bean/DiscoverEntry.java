/*
 * id and subscribeNum default to 0 and the strings to null until filled. Only the subscribe flag
 * sits behind a getter and setter.
 */
package com.lordavik.global.app.module.discover.model.bean;

import com.lordavik.global.app.module.article.detail.data.PicThumbnails;

/**
 * A column, topic or author card of the discover page.
 */
public class DiscoverEntry {
    public long id;
    public String name;
    public String signature;
    public String coverImage;
    public PicThumbnails thumbnails;
    public int subscribeNum;
    private boolean hasSubscribe;

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }
}
