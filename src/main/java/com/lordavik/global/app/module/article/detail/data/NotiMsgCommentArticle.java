/*
 * Adapts one comment notification, held in public fields, to the IComment interface. Several text
 * accessors turn null into the empty string. The reply accessors return null when the record has
 * no parent comment or no parent content. Time comes from TimeUtils parsing the time string.
 * avatarMedia and coverMedia wrap the stored addresses and thumbnails in MediaInfo via instance,
 * and the read flag starts true until setHasRead changes it.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.support.utils.StringExtensionsKt;

import java.util.Date;

public class NotiMsgCommentArticle implements IComment{

    public String username;
    public String articleId;
    public String userAvatar;
    public String articleCoverImg;
    public String commentContent;
    public String commentId;
    public long userId;
    public String parentUsername;
    public String articleMediaType;
    public String parentCommentId;
    public String time;
    /**
     * Boxed Long, so unlike userId it can hold null.
     */
    public Long parentUserId;
    public String parentCommentContent;
    public String articleTitle;
    public PicThumbnails avatarThumbnails;
    public PicThumbnails coverThumbnails;

    /**
     * Starts true, so the record counts as read until setHasRead(false).
     */
    public boolean readStatus = true;

    @Override
    public String commentUserName() {
        return username == null ? "" : username;
    }

    @Override
    public String commentUserAvatar() {
        return userAvatar == null ? "" : userAvatar;
    }

    @Override
    public Date commentTime() {
        return TimeUtils.dateStringToDate(time);
    }

    @Override
    public String commentArticleTitle() {
        return articleTitle;
    }

    @Override
    public String commentArticleCover() {
        return articleCoverImg;
    }

    @Override
    public String commentContent() {
        return commentContent == null ? "" : commentContent;
    }

    @Override
    public long commentUserId() {
        if(parentUserId != null){
            return userId;
        }else {
            return userId;
        }

    }

    @Override
    public boolean getHasRead() {
        return readStatus;
    }

    @Override
    public void setHasRead(boolean read) {
        readStatus = read;
    }

    @Override
    public String articleId() {
        return articleId == null ? "" : articleId;
    }

    @Override
    public String commentId() {
        // Prefers the parent id, and the notification's own commentId then comes back from
        // replyId. For example, parentCommentId "p1" and commentId "c9" give commentId() "p1" and
        // replyId() "c9"; with no parent they give "c9" and null.
        return parentCommentId == null ? (commentId == null ? "" : commentId) : parentCommentId;
    }

    @Override
    public String replyUserName() {
        // Keyed on parentCommentContent, not parentCommentId, so a reply whose parent content is
        // null reports no reply user name.
        return parentCommentContent == null ? null : parentUsername;
    }

    @Override
    public String replyComent() {
        return parentCommentContent == null ? null : parentCommentContent;
    }

    @Override
    public String replyId() {
        return parentCommentId == null ? null : commentId;
    }

    @Override
    public Long replyUserId() {
        // Null when there is no parent comment, and also when userId is 0.
        return parentCommentId == null ? null : (userId == 0 ? null : userId);
    }

    @Override
    public MediaInfo avatarMedia(){
        // A null avatar becomes the empty string before toUrlOrigin. The result is paired with
        // avatarThumbnails so MediaInfo.findThumbnail can prefer those.
        return MediaInfo.instance(StringExtensionsKt.toUrlOrigin(userAvatar == null ? "" : userAvatar),avatarThumbnails);
    }
    /**
     * 文章封面媒体
     */
    @Override
    public MediaInfo coverMedia(){
        return MediaInfo.instance(StringExtensionsKt.toUrlOrigin(articleCoverImg == null ? "" : articleCoverImg),coverThumbnails);
    }

    @Override
    public ArticleType articleType() {
        // A null media type counts as COMMON. Other values are matched after lower-casing, so
        // "Video" gives VIDEO, and any unlisted value gives UNKNOWN.
        if(articleMediaType == null)   return ArticleType.COMMON;

        switch (articleMediaType.toLowerCase()){
            case "common":
                return ArticleType.COMMON;
            case "video":
                return ArticleType.VIDEO;
            case "audio":
                return ArticleType.AUDIO;
            case "special":
                return ArticleType.SPECIAL;
            default://unknown
                return ArticleType.UNKNOWN;
        }
    }
}
