/*
 * Holds one article from a collection listing, as parsed by fastjson, and presents it through
 * ArticleMeta. Only a few fields come from the payload: title, cover URL, publish time, social id,
 * author names, media type, media lists, duration and size. The remaining interface methods return
 * a fixed default, such as an empty string, zero, false, null or a new empty list. atcId uses
 * socialId as the article id.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.article.tag.bean.IArticleTag;
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO;
import com.lordavik.global.app.module.support.utils.StringExtensionsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResponseCollectionArticle implements ArticleMeta {

    @JSONField(name = "coverUrl")
    private String coverUrl;

    @JSONField(name = "publishTime")
    private String publishTime;

    @JSONField(name = "title")
    private String title;

    @JSONField(name = "socialId")
    private String socialId;

    /**
     * Plain author names, not author objects; getAuthorStr turns them into one display string,
     * while getAuthorList stays empty.
     */
    @JSONField(name = "authors")
    private List<String> authors;

    public String articleMediaType;
    public ArrayList<MediaInfo> audioCollection;
    public ArrayList<MediaInfo> videoCollection;
    public ArrayList<MediaInfo> imageCollection;

    /**
     * Returned unchanged by mediaLength, with no clamping.
     */
    @JSONField(name = "mediaDuration")
    private int mediaDuration;

    /**
     * Fallback count for imgSize when imageCollection is null or empty.
     */
    @JSONField(name = "mediaSize")
    private int mediaSize;

    public int getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public int getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public List<String> getAuthors() {
        return authors;
    }

    @Override
    public String toString() {
        return "ResponseCollectionArticle{" +
                "coverUrl = '" + coverUrl + '\'' +
                ",publishTime = '" + publishTime + '\'' +
                ",socialId = '" + socialId + '\'' +
                ",authors = '" + authors + '\'' +
                "}";
    }

    @Override
    public List<IArticleTag> getTags() {
        return new ArrayList<>();
    }


    @Override
    public List<IColumn> getColumns() {
        return new ArrayList<>();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String brief() {
        return "";
    }

    /**
     * A null media type is replaced by an empty string in the field itself, which then matches no
     * case and gives UNKNOWN. Matching ignores case, so Audio gives AUDIO.
     */
    @Override
    public ArticleType articleType() {
        if (articleMediaType == null) {
            articleMediaType = "";
        }
        switch (articleMediaType.toLowerCase()) {
            case "special":
                return ArticleType.SPECIAL;
            case "common":
                return ArticleType.COMMON;
            case "audio":
                return ArticleType.AUDIO;
            case "video":
                return ArticleType.VIDEO;
            default:
                return ArticleType.UNKNOWN;
        }
    }

    /**
     * Passes publishTime to TimeUtils.dateStringToDate as it is, including when it is null, and
     * returns that result with no fallback.
     */
    @Override
    public Date getTime() {
        return TimeUtils.dateStringToDate(publishTime);
    }

    @Override
    public List<IAuthor> getAuthorList() {
        return new ArrayList<>();
    }

    /**
     * Builds a new MediaInfo on each call from coverUrl, using the two-argument constructor with
     * an empty first argument.
     */
    @Override
    public MediaInfo getCover() {
        return new MediaInfo("", coverUrl);
    }

    @Override
    public List<MediaInfo> getImgs() {
        return new ArrayList<>();
    }

    @Override
    public long commentNum() {
        return 0;
    }

    @Override
    public long likeNum() {
        return 0;
    }

    @Override
    public long beSharedCount() {
        return 0;
    }

    /**
     * Uses the size of imageCollection when it has entries and mediaSize otherwise, so an empty
     * list with mediaSize 5 gives 5.
     */
    @Override
    public int imgSize() {
        return imageCollection != null && imageCollection.size() > 0 ? imageCollection.size() : mediaSize;
    }

    @Override
    public boolean liked() {
        return false;
    }

    @Override
    public boolean collection() {
        return false;
    }

    /**
     * socialId serves as the article id and is returned as it is, so it can be null.
     */
    @Override
    public String atcId() {
        return socialId;
    }

    @Override
    public String getDetail() {
        return "";
    }

    /**
     * Returns an empty string when there are no authors. One author gives that name after
     * StringExtensionsKt.maxLength with a limit of 10. More than one gives the first name, then 等,
     * the total count and 人, so three names X, Y and Z give X等3人.
     */
    @Override
    public String getAuthorStr() {

        StringBuilder result = new StringBuilder();
        if (authors != null && authors.size() > 0) {
            if (authors.size() == 1) {
                result.append(StringExtensionsKt.maxLength(authors.get(0), 10));
            } else {
                result.append(StringExtensionsKt.maxLength(authors.get(0), 10));
                result.append("等");
                result.append(authors.size());
                result.append("人");
            }
        }
        return result.toString();
    }

    @Override
    public ArticleVO toArticleVo() {
        return null;
    }

    @Override
    public List<IAuthor> editors() {
        return new ArrayList<>();
    }

    @Override
    public boolean articleIsOrigin() {
        return false;
    }

    @Override
    public String reprintLink() {
        return "";
    }

    @Override
    public List<ArticleChannel> articleChannels() {
        return new ArrayList<>();
    }

    @Override
    public int mediaLength() {
        return mediaDuration;
    }

    @Override
    public boolean isPicStoryMode() {
        return false;
    }

    /**
     * Returns the first video entry, or null when the list is missing or empty; firstAudio works
     * the same way for audioCollection.
     */
    @Override
    public MediaInfo firstVideo() {
        if (videoCollection != null && videoCollection.size() > 0) {
            return videoCollection.get(0);
        }
        return null;
    }

    @Override
    public MediaInfo firstAudio() {
        if (audioCollection != null && audioCollection.size() > 0) {
            return audioCollection.get(0);
        }
        return null;
    }
}
