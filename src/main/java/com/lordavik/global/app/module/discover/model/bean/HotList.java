/*
 * Wraps hot items with an error flag; getHotList returns null while error is set, and the stored
 * list otherwise.
 */
package com.lordavik.global.app.module.discover.model.bean;

import java.util.List;

public class HotList {
    private List<HotItem> hotList;
    private boolean error = false;

    public List<HotItem> getHotList() {
        return error ? null : hotList;
    }

    public void setHotList(List<HotItem> hotList) {
        this.hotList = hotList;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
