/*
 * One field bag serves every card kind. The nested lists let one card carry its own articles,
 * recommendations, topics, authors, columns, channels or users, and each list starts as an empty
 * ArrayList, so readers can iterate it without a null check unless someone sets it to null. The
 * media kind is stored as the raw string articleMediaType and parsed again on each getMediaType
 * call, so changing that string changes the next result.
 */
package com.lordavik.global.app.module.homepage.model.bean;

import com.lordavik.global.app.module.article.detail.data.ArticleType;
import com.lordavik.global.app.module.article.detail.data.ArticleTypeUtils;
import com.lordavik.global.app.module.article.detail.data.PicThumbnails;
import com.lordavik.global.app.module.article.detail.data.ResponseSubscribeUser;
import com.lordavik.global.app.module.homepage.model.ColumnVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One card of the home feeds: an article, column, topic, author group or banner, told apart by type.
 */
public class ArticleVO {
    public String id;
    public String articleId;
    public String type;
    public String title;
    public String articleTitle;
    public String summary;
    public String coverImg;
    public String icon;
    public String linkUrl;
    public PicThumbnails thumbnails;
    public String authorName;
    public String publishTime;
    public String standardPublishTime;
    public Date publishTimeDate;
    public String articleMediaType;
    public int mediaDuration;
    public int mediaSize;
    public long likeNum;
    public long commentNum;
    public int subscribeNum;
    public String topicId;
    public String topicTitle;
    public String recommendTagType;
    public String explodePointTitle;
    /**
     * Unlike the other fields this one is private, so callers reach it only through isHasSubscribe
     * and setHasSubscribe.
     */
    private boolean hasSubscribe;
    public List<AuthorVO> authorList = new ArrayList<>();
    public List<ColumnVO> columnList = new ArrayList<>();
    public List<ChannelVO> channelList = new ArrayList<>();
    public List<ResponseSubscribeUser> userList = new ArrayList<>();
    public List<ArticleVO> articleList = new ArrayList<>();
    public List<ArticleVO> recommendList = new ArrayList<>();
    public List<ArticleVO> recommendTopics = new ArrayList<>();

    /**
     * A null articleMediaType is passed as the empty string, so ArticleTypeUtils.parse never
     * receives null; whatever parse returns for that string is the result.
     */
    public ArticleType getMediaType() {
        return ArticleTypeUtils.INSTANCE.parse(articleMediaType == null ? "" : articleMediaType);
    }

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    /**
     * These setters write the same public fields that callers can also assign directly; either way
     * has the same effect.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setArticleMediaType(String articleMediaType) {
        this.articleMediaType = articleMediaType;
    }

    public void setMediaDuration(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }
}
