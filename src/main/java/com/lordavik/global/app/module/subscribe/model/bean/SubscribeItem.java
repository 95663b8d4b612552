/*
 * Flat record to be read by subscribeType. All fields default to zero or null, so an unset type
 * reads as 0, the column kind.
 */
package com.lordavik.global.app.module.subscribe.model.bean;

import com.lordavik.global.app.module.article.detail.data.PicThumbnails;

/**
 * One of my subscriptions; subscribeType 0 is a column, 1 a topic, 2 an author.
 */
public class SubscribeItem {
    public long id;
    public int subscribeType;
    public String title;
    public String summary;
    public String coverUrl;
    public PicThumbnails thumbnails;
}
