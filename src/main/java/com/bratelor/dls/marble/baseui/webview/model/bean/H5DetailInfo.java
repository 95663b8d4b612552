/*
 * A mutable holder for three lists; each stays null until its setter runs, so readers must be
 * ready for a missing list.
 */
package com.bratelor.dls.marble.baseui.webview.model.bean;

import java.util.List;

/**
 * What a loaded page reports from finishData(): its table of contents, its image URLs and the
 * captions of those images, in order.
 */
public class H5DetailInfo {
    private List<CatalogBean> catalogs;
    private List<String> imageUrls;
    /**
     * Paired with imageUrls by index; nothing here checks that the two lists have the same length.
     */
    private List<String> captureArray;

    public List<CatalogBean> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<CatalogBean> catalogs) {
        this.catalogs = catalogs;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getCaptureArray() {
        return captureArray;
    }

    public void setCaptureArray(List<String> captureArray) {
        this.captureArray = captureArray;
    }
}
