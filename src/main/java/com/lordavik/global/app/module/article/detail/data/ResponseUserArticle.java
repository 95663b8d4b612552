/*
 * Declares a user-article response with no fields beyond ResponseGuessULike.
 */
package com.lordavik.global.app.module.article.detail.data;

public class ResponseUserArticle extends ResponseGuessULike {
}
