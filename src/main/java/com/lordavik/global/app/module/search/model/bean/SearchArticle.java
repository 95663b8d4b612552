/*
 * A plain hit record: title and summary start as empty strings, while the other fields, authorList
 * included, stay null unless filled.
 */
package com.lordavik.global.app.module.search.model.bean;

import com.lordavik.global.app.module.article.detail.data.ArticleType;
import com.lordavik.global.app.module.homepage.model.bean.AuthorVO;

import java.util.Date;
import java.util.List;

/**
 * A search hit; title and summary carry the highlight markup of the query.
 */
public class SearchArticle {
    public String id;
    public String title = "";
    public String summary = "";
    public String coverUrl;
    public Date ptime;
    public ArticleType mediaType;
    public List<AuthorVO> authorList;
}
