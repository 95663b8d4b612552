/*
 * A public-field record. authorIds and subscriptionSource start empty so they can be iterated at
 * once, while columnIds and columnNames are single strings, and both ptime and ptimeShow stay
 * strings.
 */
package com.lordavik.global.app.module.subscribe.model.bean;

import com.lordavik.global.app.module.article.detail.data.ArticleType;
import com.lordavik.global.app.module.article.detail.data.PicThumbnails;

import java.util.ArrayList;
import java.util.List;

/**
 * An article of the subscription update feed; read is 0 until the user has opened it.
 */
public class UpdateItem {
    public String id;
    public String title;
    public String coverUrl;
    public PicThumbnails coverThumbnails;
    public ArticleType mediaType;
    public String ptime;
    public String ptimeShow;
    public String authorName;
    public List<Long> authorIds = new ArrayList<>();
    public long commentNum;
    public long likeNum;
    public int read;
    public String columnIds;
    public String columnNames;
    /** The subscriptions this article came from. */
    public List<Source> subscriptionSource = new ArrayList<>();

    /**
     * Static, so a Source can be created without an enclosing UpdateItem; it holds only display
     * data for one subscription.
     */
    public static class Source {
        public String title;
        public String coverUrl;
        public PicThumbnails coverThumbnails;
    }
}
