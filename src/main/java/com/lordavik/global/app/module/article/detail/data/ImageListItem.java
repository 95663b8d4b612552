package com.lordavik.global.app.module.article.detail.data;

/**
 * A picture attached to a comment or a reply; the app shows none of its fields.
 */
public class ImageListItem {
}
