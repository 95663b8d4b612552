/*
 * Holds a quoted comment whose fields are mapped to JSON keys by fastjson annotations and exposed
 * only through getters. It can nest, because refComment holds another RefComment, and a null there
 * ends the chain.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;

public class RefComment {

	@JSONField(name = "like")
	private boolean like;

	@JSONField(name = "numLike")
	private int numLike;

	/**
	 * Same type as the enclosing class, so a quote can carry its own quoted comment; code walking
	 * the chain stops at null.
	 */
	@JSONField(name = "refComment")
	private RefComment refComment;

	@JSONField(name = "socialId")
	private String socialId;

	@JSONField(name = "commentId")
	private String commentId;

	@JSONField(name = "avatar")
	private String avatar;

	/**
	 * Kept as a raw string; no parsing happens here.
	 */
	@JSONField(name = "time")
	private String time;

	@JSONField(name = "delete")
	private boolean delete;

	@JSONField(name = "userId")
	private long userId;

	@JSONField(name = "content")
	private String content;

	@JSONField(name = "username")
	private String username;

	public boolean isLike() {
		return like;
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
}
