/*
 * Plain holder of a comment-reply notification: public fields for the commenter, the reply, the
 * article and their ids, with no behavior.
 */
package com.lordavik.global.app.module.article.detail.data;

public class NotiMsgCommentReply {

    public String username;
    public String articleId;
    public String userAvatar;
    public String articleCoverImg;
    public String commentContent;
    public String replyContent;
    public String commentId;
    public long userId;
    public long replyUserId;
    public String replyCommentId;
    public String replyUsername;
    public String articleTitle;

}
