/*
 * Maps one like notification, whose fields fastjson fills from JSON keys of the same names, onto
 * IBeLiked. The user name, avatar, article id and comment id accessors turn null into the empty
 * string. Content, cover and parentId return stored values as they are. Time is parsed from the
 * time string by TimeUtils, and the media accessors wrap addresses and thumbnails via
 * MediaInfo.instance. Each record counts as one like, and the read flag starts true.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.support.utils.StringExtensionsKt;

import java.util.Date;

public class NotiMsgLikeArticle implements IBeLiked {

    @JSONField(name = "username")
    public String username;
    @JSONField(name = "articleId")
    public String articleId;
    @JSONField(name = "userAvatar")
    public String userAvatar;
    @JSONField(name = "articleCoverImg")
    public String articleCoverImg;
    @JSONField(name = "commentContent")
    public String commentContent;
    @JSONField(name = "commentId")
    public String commentId;
    @JSONField(name = "parentUsername")
    public String parentUsername;
    @JSONField(name = "userId")
    public long userId;
    @JSONField(name = "articleMediaType")
    public String articleMediaType;
    @JSONField(name = "parentCommentId")
    public String parentCommentId;
    @JSONField(name = "time")
    public String time;
    /**
     * Kept as a String, unlike the long userId.
     */
    @JSONField(name = "parentUserId")
    public String parentUserId;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "articleTitle")
    public String articleTitle;
    @JSONField(name = "parentCommentContent")
    public String parentCommentContent;
    @JSONField(name = "avatarThumbnails")
    public PicThumbnails avatarThumbnails;
    @JSONField(name = "coverThumbnails")
    public PicThumbnails coverThumbnails;

    /**
     * Starts true, so the record counts as read until setHasRead(false).
     */
    public boolean readStatus = true;


    @Override
    public long userId() {
        return userId;
    }

    @Override
    public String userAvatar() {
        return userAvatar == null ? "" : userAvatar;
    }

    @Override
    public String userName() {
        return username == null ? "" : username;
    }

    @Override
    public Date beLikedTime() {

       // Parsing is left entirely to TimeUtils; this method adds no null or format handling of its
       // own.
       return TimeUtils.dateStringToDate(time);

    }

    @Override
    public String beLikedContent() {
        return commentContent;
    }

    @Override
    public String beLikedCover() {
        return articleCoverImg;
    }

    @Override
    public String parentId() {
        return parentCommentId;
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
        return commentId == null ? "" : commentId;
    }

    /**
     * 用户头像媒体
     */
    @Override
    public MediaInfo avatarMedia(){
       // A null avatar becomes the empty string before toUrlOrigin, and avatarThumbnails is kept
       // so findThumbnail can prefer it.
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
        // A null type counts as COMMON, and matching ignores case. For example, "AUDIO" gives
        // AUDIO, and an unlisted value such as "gallery" gives UNKNOWN.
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

    @Override
    public long beLikedNum() {
        // Fixed at 1, so each record stands for a single like.
        return 1;
    }
}
