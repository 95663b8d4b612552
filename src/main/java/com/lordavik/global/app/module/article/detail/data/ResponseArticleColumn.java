/*
 * Describes one column attached to an article, parsed by fastjson, and presents it both as an
 * IColumn and as an IArticleTag. The interface accessors are views over the same few fields:
 * avatar maps onto coverImg, desc onto summary, subscribed onto hasSubscribe and name onto
 * columnName. Both ids are columnId rendered as text. Members with no backing data return fixed
 * values, such as an empty subscriber list and a zero fan count.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordavik.global.app.module.article.tag.bean.IArticleTag;
import com.lordavik.global.app.module.homepage.model.ColumnVO;

import java.util.ArrayList;
import java.util.List;

class ResponseArticleColumn implements IColumn, IArticleTag {

    /**
     * fastjson fills columnId from either the key columnId or id, and columnName from columnName
     * or title, so both payload shapes parse into this class.
     */
    @JSONField(alternateNames = {"id"}, name = "columnId")
    public int columnId;

    @JSONField(alternateNames = {"title"}, name = "columnName")
    public String columnName;

    public boolean hasSubscribe;

    public String summary;

    public String coverImg;

    @JSONField(name = "thumbnails")
    private PicThumbnails thumbnails;

    public void setThumbnails(PicThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public PicThumbnails getThumbnails() {
        return thumbnails;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public boolean isHasSubscribe() {
        return hasSubscribe;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    /**
     * Reads coverImg, and setAvatar writes it, so setAvatar changes what getCoverImg and
     * coverMedia return. A null cover is reported as an empty string here.
     */
    @Override
    public String getAvatar() {
        return coverImg == null ? "" : coverImg;
    }

    @Override
    public void setAvatar(String avatar) {
        this.coverImg = avatar;
    }

    @Override
    public String getDesc() {
        return summary;
    }

    @Override
    public void setDesc(String desc) {

    }

    @Override
    public boolean getSubscribed() {
        return hasSubscribe;
    }

    @Override
    public void setSubscribed(boolean isSubscribed) {
        this.hasSubscribe = isSubscribed;
    }

    @Override
    public List<IAuthor> getSubscribers() {
        return new ArrayList<>();
    }

    @Override
    public void setSubscribers(List<? extends IAuthor> subscribers) {

    }

    @Override
    public ColumnVO toVO() {
        return null;
    }

    /**
     * Decimal text of columnId, so 42 gives "42"; an absent id leaves columnId at 0 and gives "0".
     * ID returns the same string.
     */
    @Override
    public String tagId() {
        return "" + columnId;
    }

    @Override
    public String ID() {
        return "" + columnId;
    }

    @Override
    public String getName() {
        return columnName;
    }

    @Override
    public void setName(String str) {
        columnName = str;
    }

    /**
     * Builds a fresh MediaInfo on each call with coverImg as the second argument and zeros for the
     * numeric ones, then attaches thumbnails.
     */
    @Override
    public MediaInfo coverMedia() {
        MediaInfo coverMediaInfo = new MediaInfo("", coverImg, "", 0, 0);
        coverMediaInfo.setThumbnails(thumbnails);
        return coverMediaInfo;
    }

    @Override
    public long funsNum() {
        return 0;
    }
}
