/*
 * Extends PageData with a lastCommentId string, exposed as a public field and through a plain
 * getter and setter.
 */
package com.lordavik.global.app.module.article.detail.data;

public class CommentPageData<T> extends PageData<T> {

    public String lastCommentId;

    public String getLastCommentId() {
        return lastCommentId;
    }

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }
}
