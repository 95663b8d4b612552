/*
 * Holds one topic's detail response: cover image, title, summary, subscription state and count, a
 * page of related items with paging totals, and the users who subscribed. It also acts as an
 * IColumn and IArticleTag by mapping those interfaces onto its own fields: name reads title,
 * avatar reads the cover image, description reads summary, and subscribed reads and writes
 * hasSubscribe. getSubscribers copies userList into a fresh IAuthor list, and coverMedia wraps the
 * cover image together with the thumbnails.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.lordavik.global.app.module.article.tag.bean.IArticleTag;
import com.lordavik.global.app.module.homepage.model.ColumnVO;

import java.util.ArrayList;
import java.util.List;

public class ResponseTopicDetail implements IColumn, IArticleTag {
    private String coverImg;
    private int id;
    private List<ResponseGuessULike> list;
    private int page;
    private int size;
    /**
     * Public and shared by setHasSubscribe, setSubscribed and getSubscribed, so a write through
     * either setter is seen by the interface getter.
     */
    public boolean hasSubscribe;
    private long subscribeNum;
    private String summary;
    private String title;
    private List<ResponseSubscribeUser> userList;
    private Long totalElements;
    private Long totalPages;
    private PicThumbnails thumbnails;

    /**
     * This long overload and the int overload below both write subscribeNum; the int form simply
     * widens its argument.
     */
    public void setSubscribeNum(long subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public PicThumbnails getThumbnails() {
        return thumbnails;
    }

    public Long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(Long totalElements) {
        this.totalElements = totalElements;
    }

    public Long getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Long totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * A null cover is returned as "" so callers need no null check; getAvatar applies the same
     * substitution.
     */
    public String getCoverImg() {
        return coverImg == null ? "" : coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setHasSubscribe(boolean hasSubscribe) {
        this.hasSubscribe = hasSubscribe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * When no list was set this returns a new empty list each call, so items added to it are not
     * kept in this object.
     */
    public List<ResponseGuessULike> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<ResponseGuessULike> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ResponseSubscribeUser> getUserList() {
        return userList;
    }

    public void setUserList(List<ResponseSubscribeUser> userList) {
        this.userList = userList;
    }

    @Override
    public String ID() {
        // ID and tagId both give the int id as decimal text, for example 42 becomes "42".
        return String.valueOf(id);
    }

    @Override
    public String tagId() {
        return String.valueOf(id);
    }

    @Override
    public ColumnVO toVO() {
        return null;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public String getAvatar() {
        return coverImg == null ? "" : coverImg;
    }

    @Override
    public void setAvatar(String url) {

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
    public void setSubscribed(boolean subscribed) {
        this.hasSubscribe = subscribed;
    }

    @Override
    public long funsNum() {
        return subscribeNum;
    }

    @Override
    public List<IAuthor> getSubscribers() {
        // A new list is built on each call, so the caller can change it without touching userList;
        // a null userList yields an empty list.
        List<IAuthor> iAuthors = new ArrayList<>();
        if (userList != null) {
            iAuthors.addAll(userList);
        }
        return iAuthors;
    }

    @Override
    public void setSubscribers(List<? extends IAuthor> subscribers) {
    }

    @Override
    public MediaInfo coverMedia() {
        // The cover image goes in as stored, without the "" substitution getCoverImg applies; the
        // other constructor arguments are empty strings and zeros.
        MediaInfo mediaInfo = new MediaInfo("", coverImg, "", 0, 0);
        mediaInfo.setThumbnails(thumbnails);
        return mediaInfo;
    }
}
