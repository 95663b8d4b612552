/*
 * Carries the discover column entries plus an error flag; while error is true getColumnList
 * returns null even if a list was set, so callers must handle null.
 */
package com.lordavik.global.app.module.discover.model.bean;

import java.util.List;

public class ColumnMuseum {
    private List<DiscoverEntry> columnList;
    private boolean error = false;

    public List<DiscoverEntry> getColumnList() {
        return error ? null : columnList;
    }

    public void setColumnList(List<DiscoverEntry> columnList) {
        this.columnList = columnList;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
