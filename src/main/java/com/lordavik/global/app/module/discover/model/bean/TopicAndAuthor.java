/*
 * Bundles author and topic discover entries under one shared error flag; while error is true both
 * list getters return null, whatever lists were stored.
 */
package com.lordavik.global.app.module.discover.model.bean;

import java.util.List;

public class TopicAndAuthor {
    private List<DiscoverEntry> authorList;
    private List<DiscoverEntry> topicList;
    /**
     * Defaults to false, so stored lists are visible until setError(true). Because the lists are
     * kept, setError(false) makes them visible again.
     */
    private boolean error = false;

    public List<DiscoverEntry> getAuthorList() {
        return error ? null : authorList;
    }

    public void setAuthorList(List<DiscoverEntry> authorList) {
        this.authorList = authorList;
    }

    public List<DiscoverEntry> getTopicList() {
        return error ? null : topicList;
    }

    public void setTopicList(List<DiscoverEntry> topicList) {
        this.topicList = topicList;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
