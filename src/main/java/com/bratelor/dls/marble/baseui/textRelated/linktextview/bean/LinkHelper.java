/*
 * Holds the plain text and the link ranges that LinkString turns into clickable spans; links are
 * added by changing the list returned from getLinkItems, since there is no setter for it.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: pureContent + linkItems -> Spannable
 */
public class LinkHelper {

    /**
     * 纯文本内容
     */
    private String pureContent;

    /**
     * 链接列表
     */
    private List<LinkItem> linkItems = new ArrayList<>();

    public String getPureContent() {
        return pureContent;
    }

    public void setPureContent(String pureContent) {
        this.pureContent = pureContent;
    }

    public List<LinkItem> getLinkItems() {
        return linkItems;
    }
}
