/*
 * Holds one second-level reply to a comment, filled from JSON by fastjson through the @JSONField
 * key on each field, and exposes it to the detail view model through the CommentReply interface.
 * Most interface methods read the same fields as the plain getters but turn null strings into
 * empty strings, so callers of the interface get no null text. Like state lives only in like and
 * numLike, which both the bean accessors and the interface accessors read and write.
 * fromResponseComment builds a reply from a ResponseComment by copying a subset of its fields.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.article.detail.viewmodel.CommentReply;

import java.util.Date;
import java.util.List;

/**
 * 二级回复
 *
 */
public class ReplyItem implements CommentReply {

    @JSONField(name = "level")
    private int level;

    @JSONField(name = "like")
    private boolean like;

    @JSONField(name = "numLike")
    private int numLike;

    @JSONField(name = "avatar")
    private String avatar;

    @JSONField(name = "type")
    private String type;

    @JSONField(name = "delete")
    private boolean delete;

    @JSONField(name = "toUserId")
    private long toUserId;

    @JSONField(name = "userId")
    private long userId;

    @JSONField(name = "content")
    private String content;

    @JSONField(name = "socialId")
    private String socialId;

    @JSONField(name = "commentId")
    private String commentId;

    @JSONField(name = "toUserName")
    private String toUserName;

    @JSONField(name = "time")
    private String time;

    @JSONField(name = "imageList")
    private List<ImageListItem> imageList;

    @JSONField(name = "username")
    private String username;

    /**
     * Read from the JSON key isAuthorComment and reported to the interface through
     * isArticleAuthor.
     */
    @JSONField(name = "isAuthorComment")
    private boolean isAuthorComment;

    public void setAuthorComment(boolean authorComment) {
        isAuthorComment = authorComment;
    }

    public boolean isAuthorComment() {
        return isAuthorComment;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Serves as both the interface override and the bean setter, so the flag set here is what
     * isLike and getLike both return.
     */
    @Override
    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * numLike is the single like counter: setNumLike and setLikeNum write it, and getNumLike,
     * getLikeNum and likeCount read it, so an update made through either path is seen by all
     * three.
     */
    public void setNumLike(int numLike) {
        this.numLike = numLike;
    }

    public int getNumLike() {
        return numLike;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setImageList(List<ImageListItem> imageList) {
        this.imageList = imageList;
    }

    public List<ImageListItem> getImageList() {
        return imageList;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "ReplyItem{" +
                "level = '" + level + '\'' +
                ",like = '" + like + '\'' +
                ",numLike = '" + numLike + '\'' +
                ",avatar = '" + avatar + '\'' +
                ",type = '" + type + '\'' +
                ",delete = '" + delete + '\'' +
                ",toUserId = '" + toUserId + '\'' +
                ",userId = '" + userId + '\'' +
                ",content = '" + content + '\'' +
                ",socialId = '" + socialId + '\'' +
                ",commentId = '" + commentId + '\'' +
                ",toUserName = '" + toUserName + '\'' +
                ",time = '" + time + '\'' +
                ",imageList = '" + imageList + '\'' +
                ",username = '" + username + '\'' +
                "}";
    }

    /**
     * Builds a new AuthorImpl on every call from userId, username and avatar, replacing a null
     * name or avatar with an empty string. A reply made by fromResponseComment has userId 0 and an
     * empty name, since those fields are not copied.
     */
    @Override
    public IAuthor replyAuthor() {
        return new AuthorImpl(userId, username != null ? username : "", avatar != null ? avatar : "");
    }

    @Override
    public boolean getLike() {
        return like;
    }

    @Override
    public int getLikeNum() {
        return numLike;
    }

    @Override
    public void setLikeNum(int n) {
        numLike = n;
    }

    @Override
    public boolean isArticleAuthor() {
        return isAuthorComment;
    }

    /**
     * Returns null when time was never set, otherwise whatever TimeUtils.dateStringToDate yields
     * for the raw time string.
     */
    @Override
    public Date replyTime() {
        if (time == null) {
            return null;
        }
        return TimeUtils.dateStringToDate(time);
    }

    @Override
    public int likeCount() {
        return numLike;
    }

    /**
     * Null content becomes an empty string, so display code need not check for null.
     */
    @Override
    public String replyContent() {
        return content != null ? content : "";
    }

    /**
     * Returns commentId, or an empty string when it is null; replayId returns the same value.
     */
    @Override
    public String parentId() {
        return commentId != null ? commentId : "";
    }

    @Override
    public String replayId() {
        return commentId != null ? commentId : "";
    }

    /**
     * Copies time, numLike, content, commentId (read through m.commentId() rather than a getter),
     * socialId and avatar. Every other field keeps its default, so level is 0, like and delete are
     * false, and username, type, toUserName and imageList stay null. A null m throws
     * NullPointerException at the first read.
     */
    public static ReplyItem fromResponseComment(ResponseComment m) {
        ReplyItem replyItem = new ReplyItem();
        replyItem.setTime(m.getTime());
        replyItem.setNumLike(m.getNumLike());
        replyItem.setContent(m.getContent());
        replyItem.setCommentId(m.commentId());
        replyItem.setSocialId(m.getSocialId());
        replyItem.setAvatar(m.getAvatar());
        return replyItem;
    }
}
