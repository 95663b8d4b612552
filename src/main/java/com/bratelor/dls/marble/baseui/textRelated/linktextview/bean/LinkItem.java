/*
 * Plain holder for one link, filled through its setters; the two positions locate the link inside
 * the pure text.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean;

/**
 * One link in the pure text: its name, target and the first and last character index it covers.
 */
public class LinkItem {
    private String name;
    private String href;
    /**
     * Both positions stay 0 until their setters run.
     */
    private int positionStart;
    private int positionEnd;

    public void setName(String name) {
        this.name = name;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getPositionStart() {
        return positionStart;
    }

    public void setPositionStart(int positionStart) {
        this.positionStart = positionStart;
    }

    public int getPositionEnd() {
        return positionEnd;
    }

    public void setPositionEnd(int positionEnd) {
        this.positionEnd = positionEnd;
    }
}
