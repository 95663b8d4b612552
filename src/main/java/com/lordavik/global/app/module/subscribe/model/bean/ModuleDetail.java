/*
 * Plain bean holding three lists of SubscribeEntry, for authors, columns and topics. Each list is
 * read and replaced whole through its getter and setter. The fields stay null until set, and the
 * setters store the given list itself without copying it.
 */
package com.lordavik.global.app.module.subscribe.model.bean;

import java.util.List;

public class ModuleDetail {



    private List<SubscribeEntry> authorList;

    private List<SubscribeEntry> columnList;

    private List<SubscribeEntry> topicList;


    public List<SubscribeEntry> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(List<SubscribeEntry> authorList) {
        this.authorList = authorList;
    }

    public List<SubscribeEntry> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<SubscribeEntry> columnList) {
        this.columnList = columnList;
    }

    public List<SubscribeEntry> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<SubscribeEntry> topicList) {
        this.topicList = topicList;
    }


}
