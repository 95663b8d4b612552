/*
 * Plain public-field holder for a reply-like notification: liker, comment and description.
 */
package com.lordavik.global.app.module.article.detail.data;

public class NotiMsgLikeReply{

    public String username;
    public String userAvatar;
    public String commentContent;
    public String commentId;
    public long userId;
    public String desc;

}
