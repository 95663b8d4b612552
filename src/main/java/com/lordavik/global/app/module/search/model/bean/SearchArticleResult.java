/*
 * A page number plus its hits; list stays null until set.
 */
package com.lordavik.global.app.module.search.model.bean;

import java.util.List;

/**
 * One page of search hits.
 */
public class SearchArticleResult {
    public int page;
    public List<SearchArticle> list;
}
