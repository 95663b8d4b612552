package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment;
import com.lordavik.global.app.module.article.detail.viewmodel.CommentReply;
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO;
import com.lordavik.global.app.module.support.network.exceptions.IAuditWords;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One JSON record serves as both a top-level comment (ArticleComment) and a reply (CommentReply),
 * so the same fields answer both interfaces.
 */
public class ResponseComment implements ArticleComment, CommentReply, IAuditWords {

    @JSONField(name = "words")
    private List<String> words;

    @JSONField(name = "innerLinks")
    private List<InnerLinksItem> innerLinks;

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

    @JSONField(name = "grade")
    private int grade;

    @JSONField(name = "socialId")
    private String socialId;

    @JSONField(name = "socialTitle")
    private String socialTitle;

    @JSONField(name = "coverImage")
    private String coverImage;

    @JSONField(name = "replyNum")
    private int replyNum;

    @JSONField(name = "commentId")
    private String commentId;

    @JSONField(name = "niceFlag")
    private boolean niceFlag;

    @JSONField(name = "toUserName")
    private String toUserName;

    @JSONField(name = "time")
    private String time;

    @JSONField(name = "reply")
    private List<ReplyItem> reply;

    @JSONField(name = "imageList")
    private List<ImageListItem> imageList;

    @JSONField(name = "username")
    private String username;

    @JSONField(name = "isAuthorComment")
    private boolean isAuthorComment;

    public void setWords(List<String> words) {
        this.words = words;
    }

    public List<String> getWords() {
        return words;
    }

    public void setSocialTitle(String socialTitle) {
        this.socialTitle = socialTitle;
    }

    public String getSocialTitle() {
        return socialTitle;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setAuthorComment(boolean isAuthorComment) {
        this.isAuthorComment = isAuthorComment;
    }

    public boolean isAuthorComment() {
        return isAuthorComment;
    }

    public void setInnerLinks(List<InnerLinksItem> innerLinks) {
        this.innerLinks = innerLinks;
    }

    public List<InnerLinksItem> getInnerLinks() {
        return innerLinks;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isLike() {
        return like;
    }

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

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGrade() {
        return grade;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setNiceFlag(boolean niceFlag) {
        this.niceFlag = niceFlag;
    }

    public boolean isNiceFlag() {
        return niceFlag;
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

    public void setReply(List<ReplyItem> reply) {
        this.reply = reply;
    }

    public List<ReplyItem> getReply() {
        return reply;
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
        // words, socialTitle, coverImage and isAuthorComment are not included in this output.
        return
                "ResponseComment{" +
                        "innerLinks = '" + innerLinks + '\'' +
                        ",level = '" + level + '\'' +
                        ",like = '" + like + '\'' +
                        ",numLike = '" + numLike + '\'' +
                        ",avatar = '" + avatar + '\'' +
                        ",type = '" + type + '\'' +
                        ",delete = '" + delete + '\'' +
                        ",toUserId = '" + toUserId + '\'' +
                        ",userId = '" + userId + '\'' +
                        ",content = '" + content + '\'' +
                        ",grade = '" + grade + '\'' +
                        ",socialId = '" + socialId + '\'' +
                        ",replyNum = '" + replyNum + '\'' +
                        ",commentId = '" + commentId + '\'' +
                        ",niceFlag = '" + niceFlag + '\'' +
                        ",toUserName = '" + toUserName + '\'' +
                        ",time = '" + time + '\'' +
                        ",reply = '" + reply + '\'' +
                        ",imageList = '" + imageList + '\'' +
                        ",username = '" + username + '\'' +
                        "}";
    }

    @Override
    public IAuthor author() {
        // Null username or avatar becomes "", so AuthorImpl never receives null for those two;
        // userId is passed as is.
        return new AuthorImpl(userId, this.username == null ? "" : username, this.avatar == null ? "" : avatar);
    }

    @Override
    public boolean essential() {
        return this.niceFlag;
    }

    @Override
    public Date commentTime() {
        // Returns null when no time was sent; otherwise parsing is left to TimeUtils.
        if (this.time != null) {
            return TimeUtils.dateStringToDate(this.time);
        }
        return null;
    }

    @Override
    public int likeCount() {
        return this.numLike;
    }

    @Override
    public String content() {
        return content;
    }

    @Override
    public ArticleVO relativeArticle() {
        // Builds a new ArticleVO on every call from the article fields carried on the comment; any
        // of them may be null.
        ArticleVO res = new ArticleVO();
        res.setCoverImg(coverImage);
        res.setArticleId(socialId);
        res.setTitle(socialTitle);
        return res;
    }

    @Override
    public boolean isArticleAuthor() {
        return isAuthorComment;
    }

    @Override
    public String commentId() {
        // Unlike getCommentId(), this never returns null.
        return commentId == null ? "" : commentId;
    }

    @Override
    public String socialId() {
        // Unlike getSocialId(), this never returns null.
        return socialId == null ? "" : socialId;
    }

    @Override
    public List<CommentReply> replies() {
        // Returns a fresh copy, empty when reply is null, so changing it leaves reply untouched.
        List<CommentReply> res = new ArrayList<>();
        if (reply != null) {
            res.addAll(reply);
        }
        return res;
    }

    @Override
    public int repliesTotalSize() {
        // This is the server's count, not reply.size(); the list may hold fewer items than this.
        return replyNum;
    }

    @Override
    public List<CommentReply> maxReplies(int maxSize) {
        // Copies at most the first maxSize replies: with 5 replies and maxSize 3, the first 3 are
        // returned. maxSize must not be negative, or subList throws.
        List<CommentReply> res = new ArrayList<>();
        if (reply != null) {
            if (reply.size() <= maxSize) {
                res.addAll(reply);
            } else {
                res.addAll(reply.subList(0, maxSize));
            }
        }
        return res;
    }

    /**
     * Starts empty and is not filled from the JSON reply list; only setTotalReplies replaces it.
     * getTotalReples hands out this same list, not a copy.
     */
    public ArrayList<CommentReply> totalReplies = new ArrayList<>();
    // 回复者信息
    @Override
    public IAuthor replyAuthor() {
        // A reply reuses the comment's author, time and content, so both views show the same data.
        return author();
    }

    @Override
    public Date replyTime() {
        return commentTime();
    }

    @Override
    public String replyContent() {
        return content;
    }

    @Override
    public String replayId() {
        // Both replayId() and parentId() return the raw commentId, which may be null, unlike
        // commentId().
        return commentId;
    }

    @Override
    public String parentId() {
        return commentId;
    }

    @Override
    public List<CommentReply> getTotalReples() {
        return totalReplies;
    }

    @Override
    public boolean getLike() {
        return like;
    }

    @Override
    public void setLikeCount(int likeNum) {
        // setLikeCount and setLikeNum both write numLike; likeCount() returns it unchanged.
        numLike = likeNum;
    }

    @Override
    public int getLikeNum() {
        // Shows at least 1 when the user has liked: like=true and numLike=0 gives 1; otherwise
        // numLike is returned.
        return numLike == 0 && like ? 1 : numLike;
    }

    @Override
    public void setLikeNum(int likeNum) {
        numLike = likeNum;
    }

    @Override
    public List<String> auditWords() {
        // Returns the "words" list as received; null if the field was absent.
        return words;
    }

    public void setTotalReplies(ArrayList<CommentReply> totalReplies) {
        this.totalReplies = totalReplies;
    }
}
