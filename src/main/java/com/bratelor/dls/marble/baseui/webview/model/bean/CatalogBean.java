/*
 * A single mutable text field with getter and setter; text is null until set.
 */
package com.bratelor.dls.marble.baseui.webview.model.bean;

/**
 * One entry of a page's table of contents.
 */
public class CatalogBean {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
