/*
 * Holds the full article detail returned by the server, filled by fastjson from public fields and
 * named keys, and serves it to the article screens through ArticleMeta and IColumnDetailItem. The
 * interface methods normalize the raw fields: nullable Booleans and counts fall back to false or
 * 0, negative counts and durations are clamped to 0, and missing strings become empty. getTags,
 * getColumns, getAuthorList and editors build new lists, so callers cannot change the parsed
 * fields through them. The media type string drives both articleType and mediaLength, and
 * mediaLength takes its duration from the first audio or video entry. getAuthorStr and toArticleVo
 * rely on ArticleMeta's default implementations.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.article.tag.bean.IArticleTag;
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class ResponseArticleDetail implements ArticleMeta, IColumnDetailItem {

    public String id;

    /**
     * Filled from the JSON key originalType; articleIsOrigin treats only the value 1 as original.
     */
    @JSONField(name = "originalType")
    public Integer originType;

    public String reprintUrl;

    public String title;

    public String summary;

    /**
     * Accepts either authors or authorList as the JSON key; columnInfos likewise accepts
     * columnInfos or columnList.
     */
    @JSONField(name = "authors", alternateNames = {"authorList"})
    public ArrayList<ResponseAuthor> authors;

    public ArrayList<ResponseAuthor> editors;

    @JSONField(name = "columnInfos", alternateNames = {"columnList"})
    public java.util.List<com.lordavik.global.app.module.article.detail.data.ResponseArticleColumn> columnInfos;

    public ArrayList<ArticleTag> tagInfos;

    // 媒资类型（special：轻研究；common：图文；audio：音频；video：视频）

    public String articleMediaType;

    public ArrayList<ArticleChannel> channels;

    // 图集模式，2 为图集
    public Integer imageType;

    public MediaInfo coverImg;

    public ArrayList<MediaInfo> imageCollection;

    public ArrayList<MediaInfo> videoCollection;

    public ArrayList<MediaInfo> audioCollection;

    public String publishTime;

    public Integer articleStatus;

    public ArticleModule moduleInfo;

    public String detail;

    /**
     * Image count used by imgSize when imageCollection is null or empty.
     */
    public int mediaSize;

    // 接口报错原因
    public String message;
    public String traceReqId;


    /**
     * 用户点赞状态
     */
    public Boolean hasLike;

    /**
     * 用户收藏状态
     */
    public Boolean hasCollect;

    /**
     * Boxed so that a missing key stays null; beSharedCount, likeNum and commentNum turn null into
     * 0.
     */
    public Long shareNum;

    public Long likeNum;

    public Long commentNum;


    /**
     * A null hasLike, from a payload without the key, counts as not liked; collection applies the
     * same rule to hasCollect.
     */
    @Override
    public boolean liked() {
        return hasLike == null ? false : hasLike;
    }

    @Override
    public boolean collection() {
        return hasCollect == null ? false : hasCollect;
    }

    @Override
    public String atcId() {
        return id == null ? "" : id;
    }

    /**
     * Delegates to the default body that ArticleMeta.DefaultImpls provides for this interface
     * method, passing this article.
     */
    @Override
    public String getAuthorStr() {
        return ArticleMeta.DefaultImpls.getAuthorStr(this);
    }

    @Override
    public ArticleVO toArticleVo() {
        return ArticleMeta.DefaultImpls.toArticleVo(this);
    }

    @Override
    public boolean articleIsOrigin() {
        if (originType != null && originType == 1) {
            return true;
        }
        return false;
    }

    @Override
    public String reprintLink() {
        return reprintUrl == null ? "" : reprintUrl;
    }

    @Override
    public MediaInfo getCover() {
        return coverImg;
    }

    /**
     * Returns the parsed list itself when it is present, so changes made through the result reach
     * imageCollection; otherwise returns Kotlin's read-only empty list.
     */
    @Override
    public List<MediaInfo> getImgs() {
        return imageCollection == null ? CollectionsKt.emptyList() : imageCollection;
    }

    public String getId() {
        return id;
    }

    public String getDetail() {
        return detail == null ? "" : detail;
    }

    public Integer getArticleStatus() {
        return articleStatus;
    }

    public List getAuthors() {
        return authors;
    }

    public List<ResponseArticleColumn> getColumnInfos() {
        return columnInfos;
    }

    public MediaInfo getCoverImg() {
        return coverImg;
    }

    public ArrayList<MediaInfo> getImageCollection() {
        return imageCollection;
    }

    public Integer getImageType() {
        return imageType;
    }

    public ArticleModule getModuleInfo() {
        return moduleInfo;
    }

    public Integer getOriginType() {
        return originType;
    }

    public String getReprintUrl() {
        return reprintUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public List getTagInfos() {
        return tagInfos;
    }

    public String getMessage() {
        return message;
    }

    public String getTraceReqId() {
        return traceReqId;
    }

    public Boolean getHasLike() {
        return hasLike;
    }

    public Boolean getHasCollect() {
        return hasCollect;
    }

    public Long getLikeNum() {
        return likeNum;
    }

    public Long getCommentNum() {
        return commentNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setArticleStatus(Integer articleStatus) {
        this.articleStatus = articleStatus;
    }

    public void setCoverImg(MediaInfo coverImg) {
        this.coverImg = coverImg;
    }

    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public void setModuleInfo(ArticleModule moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public void setOriginType(Integer originType) {
        this.originType = originType;
    }

    public void setReprintUrl(String reprintUrl) {
        this.reprintUrl = reprintUrl;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTraceReqId(String traceReqId) {
        this.traceReqId = traceReqId;
    }

    public void setHasLike(Boolean hasLike) {
        this.hasLike = hasLike;
    }

    public void setHasCollect(Boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public void setLikeNum(Long likeNum) {
        this.likeNum = likeNum;
    }

    public void setCommentNum(Long commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * Copies tagInfos into a new list, widening ArticleTag to IArticleTag; a null field yields an
     * empty list.
     */
    @Override
    public List<IArticleTag> getTags() {
        List<IArticleTag> result = new ArrayList<>();
        if (tagInfos != null) {
            result.addAll(tagInfos);
        }
        return result;
    }

    /**
     * Adds each column one by one, which widens the element type to IColumn; a null columnInfos
     * gives an empty list.
     */
    @Override
    public List<IColumn> getColumns() {
        List<IColumn> result = new ArrayList<>();
        if (columnInfos != null) {
            for (ResponseArticleColumn columnInfo : columnInfos) {
                result.add(columnInfo);
            }
        }
        return result;
    }

    @Override
    public List<IAuthor> getAuthorList() {
        List<IAuthor> result = new ArrayList<>();
        if (authors != null) {
            result.addAll(authors);
        }
        return result;
    }

    public void setAuthors(ArrayList<ResponseAuthor> authors) {
        this.authors = authors;
    }

    public void setColumnInfos(List<ResponseArticleColumn> columnInfos) {
        this.columnInfos = columnInfos;
    }

    public void setImageCollection(ArrayList<MediaInfo> imageCollection) {
        this.imageCollection = imageCollection;
    }

    public void setTagInfos(ArrayList<ArticleTag> tagInfos) {
        this.tagInfos = tagInfos;
    }

    @Override
    public String brief() {
        return summary;
    }

    /**
     * Matching ignores case, so VIDEO and Video both give VIDEO. A null type means COMMON, while
     * any unlisted value, including an empty string, gives UNKNOWN.
     */
    @Override
    public ArticleType articleType() {
        if (articleMediaType == null) {
            return ArticleType.COMMON;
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
     * Falls back to the current time when publishTime is null or TimeUtils.dateStringToDate
     * returns null for it, so this method never returns null.
     */
    @Override
    public Date getTime() {
        if (publishTime != null) {
            Date result = TimeUtils.dateStringToDate(publishTime);
            if (result != null) {
                return result;
            }
        }

        return new Date();
    }

    @Override
    public long beSharedCount() {
        return shareNum == null ? 0L : shareNum;
    }

    /**
     * Returns the first entry of videoCollection, or null when the list is missing or empty;
     * firstAudio follows the same rule for audioCollection.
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

    @Override
    public List<IAuthor> editors() {
        return editors == null ? new ArrayList<>() : new ArrayList<>(editors);
    }

    /**
     * Only audio and video articles have a length: the duration of the first matching media item,
     * or 0 when there is none. Any negative result is clamped, so a first video with duration -5
     * gives 0. Case is ignored, as in articleType.
     */
    @Override
    public int mediaLength() {
        if (articleMediaType == null) {
            return 0;
        }
        int result = 0;
        switch (articleMediaType.toLowerCase()) {
            case "special":
                break;
            case "common":
                break;
            case "audio":
                if (firstAudio() != null) {
                    result = firstAudio().getDuration();
                }
                break;
            case "video":
                if (firstVideo() != null) {
                    result = firstVideo().getDuration();
                }
                break;
            default:
                break;
        }

        return result >= 0 ? result : 0;
    }

    /**
     * Returns the channels field itself when it is set, not a copy.
     */
    @Override
    public List<ArticleChannel> articleChannels() {
        return channels == null ? new ArrayList<>() : channels;
    }

    /**
     * Null or negative counts become 0, so a likeNum of -1 returns 0 and 15 returns 15; commentNum
     * follows the same rule.
     */
    @Override
    public long likeNum() {
        if (likeNum != null && likeNum >= 0) {
            return likeNum;
        }
        return 0;
    }

    @Override
    public long commentNum() {
        if (commentNum != null && commentNum >= 0) {
            return commentNum;
        }
        return 0;
    }

    /**
     * Picture-story mode means imageType 2 only; null or any other value gives false.
     */
    @Override
    public boolean isPicStoryMode() {

        return imageType != null && imageType == 2 ? true : false;
    }

    /**
     * Prefers the real size of imageCollection and falls back to mediaSize when the list is null
     * or empty, so 3 images give 3, and no images with mediaSize 8 give 8.
     */
    @Override
    public int imgSize() {
        return imageCollection != null && imageCollection.size() > 0 ? imageCollection.size() : mediaSize;
    }
}
