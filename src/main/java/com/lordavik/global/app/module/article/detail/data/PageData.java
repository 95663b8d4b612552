/*
 * list starts empty rather than null, and the counters stay 0 until filled.
 */
package com.lordavik.global.app.module.article.detail.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list as the server returns it.
 */
public class PageData<T> {
    public int page;
    public int size;
    public int totalPages;
    public long totalElements;
    public List<T> list = new ArrayList<>();
}
