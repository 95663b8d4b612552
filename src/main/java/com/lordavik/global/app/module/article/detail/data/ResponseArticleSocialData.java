/*
 * Declares an empty class with no fields, methods or JSON mapping.
 */
package com.lordavik.global.app.module.article.detail.data;

public class ResponseArticleSocialData {
}
