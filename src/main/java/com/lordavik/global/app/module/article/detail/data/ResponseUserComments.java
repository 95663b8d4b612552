/*
 * Holds one user comment parsed by fastjson, with like state and count, the commenter's id, name
 * and avatar, the article it belongs to, and a reply list. It serves as an ArticleComment and
 * IColumnDetailItem by building view objects from these fields: author() makes an AuthorImpl from
 * the user fields and thumbnails, relativeArticle() makes an ArticleVO from the social id, title,
 * cover and media fields, and commentTime() parses the time text. replies, repliesTotalSize and
 * maxReplies return empty or zero, while the stored totalReplies is reached through getTotalReples
 * and getTotalReplies.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment;
import com.lordavik.global.app.module.article.detail.viewmodel.CommentReply;
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO;
import com.lordavik.global.app.module.support.utils.StringExtensionsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResponseUserComments implements ArticleComment, IColumnDetailItem {
    @JSONField(name = "like")
    private boolean like;//是否点赞：false没点赞，true点赞
    @JSONField(name = "numLike")
    private int numLike;//点赞数量
    @JSONField(name = "refComment")
    private RefComment refComment;
    @JSONField(name = "socialId")
    private String socialId;//社交内容服务内容的ID
    @JSONField(name = "commentId")
    private String commentId;//评论id
    @JSONField(name = "avatar")
    private String avatar;//发布评论人头像
    @JSONField(name = "time")
    private String time;//发布评论时间
    @JSONField(name = "delete")//评论是否删除
    private boolean delete;
    @JSONField(name = "userId")
    private long userId;//发布评论用户id
    @JSONField(name = "content")
    private String content;//评论内容
    @JSONField(name = "username")
    private String username;//发布评论用户名称
    /**
     * These three fields have no JSONField name, so fastjson binds them by its default field and
     * accessor name matching.
     */
    private String articleMediaType;//内容类型
    private int mediaDuration;
    /**
     * Also attached to the author built by author(), as that author's picture thumbnails.
     */
    private PicThumbnails thumbnails;
    @JSONField(name = "socialTitle")
    private String socialTitle;
    @JSONField(name = "coverImage")
    private String coverImage;
    /**
     * Starts as an empty list, so getTotalReplies and getTotalReples return a non-null list unless
     * null is set explicitly.
     */
    public ArrayList<CommentReply> totalReplies = new ArrayList<>();

    public void setArticleMediaType(String articleMediaType) {
        this.articleMediaType = articleMediaType;
    }

    public ArrayList<CommentReply> getTotalReplies() {
        return totalReplies;
    }

    public void setMediaDuration(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public void setTotalReplies(ArrayList<CommentReply> totalReplies) {
        this.totalReplies = totalReplies;
    }

    /**
     * The stored int is widened to long on return.
     */
    public long getMediaDuration() {
        return mediaDuration;
    }

    public String getArticleMediaType() {
        return articleMediaType;
    }

    public void setThumbnails(PicThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public PicThumbnails getThumbnails() {
        return thumbnails;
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

    @Override
    public void setLike(boolean like) {
        this.like = like;
    }

    public void setNumLike(int numLike) {
        this.numLike = numLike;
    }

    public void setRefComment(RefComment refComment) {
        this.refComment = refComment;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isLike() {
        return like;
    }

    @Override
    public boolean getLike() {
        return like;
    }

    @Override
    public void setLikeCount(int likeCount) {
        this.numLike = likeCount;
    }

    @Override
    public int likeCount() {
        // A liked comment with a zero count reports 1, so the user's own like still shows:
        // like=true, numLike=0 gives 1; like=false, numLike=0 gives 0; any other count, such as 5,
        // is returned unchanged.
        if (like && numLike == 0) {
            return 1;
        }

        return numLike;
    }

    public int getNumLike() {
        return numLike;
    }

    public RefComment getRefComment() {
        return refComment;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }

    public boolean isDelete() {
        return delete;
    }

    public long getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String content() {
        return content;
    }

    @Override
    public Date commentTime() {
        // A null time yields a null date without calling TimeUtils; otherwise parsing the text is
        // left to TimeUtils.dateStringToDate.
        return time != null ? TimeUtils.dateStringToDate(time) : null;
    }

    @Override
    public boolean essential() {
        return false;
    }

    @Override
    public String commentId() {
        return commentId;
    }

    @Override
    public IAuthor author() {
        // A null username becomes "" and a null avatar becomes ""; a non-null avatar is passed
        // through toUrlOrigin before use.
        AuthorImpl author = new AuthorImpl(userId, username == null ? "" : username,
                avatar != null ? StringExtensionsKt.toUrlOrigin(avatar) : "");
        author.setPicThumbnails(thumbnails);
        return author;
    }


    @Override
    public ArticleVO relativeArticle() {
        // A new ArticleVO is built on each call, with socialId used as its article id.
        ArticleVO articleVO = new ArticleVO();
        articleVO.setCoverImg(coverImage);
        articleVO.setArticleId(socialId);
        articleVO.setTitle(socialTitle);
        articleVO.setArticleMediaType(articleMediaType);
        articleVO.setMediaDuration(mediaDuration);
        return articleVO;
    }

    @Override
    public String socialId() {
        return socialId;
    }

    @Override
    public List<CommentReply> replies() {
        // Returns a new empty list each call; the stored replies are read through getTotalReples
        // instead.
        return new ArrayList<>();
    }

    @Override
    public List<CommentReply> getTotalReples() {
        return totalReplies;
    }

    @Override
    public int repliesTotalSize() {
        // Returns 0 whatever totalReplies holds.
        return 0;
    }

    @Override
    public List<CommentReply> maxReplies(int maxSize) {
        return new ArrayList<>();
    }

    @Override
    public boolean isArticleAuthor() {
        // Always false here, as is essential().
        return false;
    }

}
