/*
 * Holds one author's profile and article fields as mutable nullable properties, with hand-written
 * value equality used when instances are compared or hashed.
 */
package com.lordavik.global.app.module.homepage.model.bean

import com.lordavik.global.app.module.article.detail.data.PicThumbnails

class AuthorVO {
    var authorId: String? = ""
    var authorName: String? = ""
    var signature: String? = ""
    var avatar: String? = ""
    var fansNum: String? = ""
    var articleNum: String? = ""
    var articleTitle: String? = ""
    var articleId: String? = ""
    var hasFollow: Boolean = false
    var thumbnails: PicThumbnails? = null

    /**
     * Compares every property except thumbnails, so two authors that differ only in thumbnails are
     * equal; a null and an empty string count as different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthorVO) return false
        if (authorId != other.authorId) return false
        if (authorName != other.authorName) return false
        if (signature != other.signature) return false
        if (avatar != other.avatar) return false
        if (fansNum != other.fansNum) return false
        if (articleNum != other.articleNum) return false
        if (articleTitle != other.articleTitle) return false
        if (articleId != other.articleId) return false
        return hasFollow == other.hasFollow
    }

    /**
     * Uses the same nine properties as equals, with null hashing to 0, so equal authors always get
     * equal hashes; mutating a property changes the hash.
     */
    override fun hashCode(): Int {
        var result = authorId?.hashCode() ?: 0
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + (signature?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (fansNum?.hashCode() ?: 0)
        result = 31 * result + (articleNum?.hashCode() ?: 0)
        result = 31 * result + (articleTitle?.hashCode() ?: 0)
        result = 31 * result + (articleId?.hashCode() ?: 0)
        result = 31 * result + hasFollow.hashCode()
        return result
    }
}
