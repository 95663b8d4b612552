/*
 * Describes one hot-list entry: id, title, heat value, cover URL, thumbnails, and the raw
 * media-type text that getMediaType turns into an ArticleType.
 */
package com.lordavik.global.app.module.discover.model.bean;

import com.lordavik.global.app.module.article.detail.data.ArticleType;
import com.lordavik.global.app.module.article.detail.data.PicThumbnails;

public class HotItem {
    private String id;
    private String title;
    private int heat;
    private String coverUrl;
    private PicThumbnails thumbnails;

    public String getArticleMediaType() {
        return articleMediaType;
    }

    public void setArticleMediaType(String articleMediaType) {
        this.articleMediaType = articleMediaType;
    }

    /**
     * Kept as the raw text received; getArticleMediaType returns it unchanged, while getMediaType
     * interprets it.
     */
    private String articleMediaType;

    public ArticleType getMediaType() {
        // A missing type is treated as COMMON, not UNKNOWN.
        if (articleMediaType == null) {
            return ArticleType.COMMON;
        }
        // The local variable shadows the field, and lower-casing makes the match case-insensitive,
        // so "Video" maps to VIDEO. toLowerCase without arguments uses the default locale. Text
        // outside the four cases, such as "gif", maps to UNKNOWN.
        String articleMediaType = this.articleMediaType.toLowerCase();
        switch (articleMediaType) {
            case "video":
                return ArticleType.VIDEO;
            case "audio":
                return ArticleType.AUDIO;
            case "common":
                return ArticleType.COMMON;
            case "special":
                return ArticleType.SPECIAL;
            default:
                return ArticleType.UNKNOWN;
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PicThumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(PicThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
