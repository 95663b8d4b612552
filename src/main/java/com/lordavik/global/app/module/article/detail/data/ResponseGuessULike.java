package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.R;
import com.lordavik.global.app.module.article.tag.bean.IArticleTag;
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO;
import com.lordavik.global.app.module.support.utils.StringExtensionsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Article summary record. Several fields accept alternate JSON names, so both response shapes map
 * onto the same object.
 */
public class ResponseGuessULike implements ArticleMeta, IColumnDetailItem {

    /**
     * id
     */
    public String id;

    /**
     * 封面
     */
    @JSONField(name = "coverUrl", alternateNames = {"coverImg"})
    public String coverImg;

    /**
     * 封面缩略图
     */
    public PicThumbnails thumbnails;

    /**
     * 作者ID列表
     */
    public List<Long> authorIds;

    /**
     * 作者名字
     */
    public String authorName;

    /**
     * 文章状态
     */
    public Integer articleStatus;

    /**
     * 作者列表
     */
    @JSONField(name = "authorList", alternateNames = {"authors"})
    public List<ResponseSubscribeUser> authors;

    public List<ResponseSubscribeUser> editors;

    /**
     * 专栏信息
     */
    @JSONField(name = "columnList", alternateNames = {"columnInfos"})
    public List<ResponseArticleColumn> columnInfos;

    /**
     * 组图
     */
    public ArrayList<MediaInfo> imageCollection;

    /**
     * 视频
     */
    public ArrayList<MediaInfo> videoCollection;

    /**
     * 音频
     */
    public ArrayList<MediaInfo> audioCollection;

    /**
     * 图片类型，2 为组图模式
     */
    public Integer imageType;

    /**
     * 文章简介
     */
    public String summary;

    /**
     * 文章标题
     */
    @Override
    public String getTitle() {
        return title;
    }
    public String title;

    /**
     * 文章ID
     */
    public String atcId() {
        // Returns "" instead of null; getId() returns the raw value.
        return id == null ? "" : id;
    }

    @Override
    public MediaInfo getCover() {
        // Wraps coverImg in a new MediaInfo with the other values empty or zero and attaches
        // thumbnails; getCoverImg() builds the same object without thumbnails.
        final MediaInfo mediaInfo = new MediaInfo("", coverImg, "", 0, 0, 0);
        mediaInfo.setThumbnails(thumbnails);
        return mediaInfo;
    }

    @Override
    public List<MediaInfo> getImgs() {
        // Returns the stored list itself, or Kotlin's empty list when null; callers should not add
        // to the result.
        return imageCollection == null ? CollectionsKt.emptyList() : imageCollection;
    }

    /**
     * 标签列表
     */
    public ArrayList<ArticleTag> tagInfos;

    /**
     * 文章正文
     */
    public String detail;

    public String message;

    /**
     * 链路ID
     */
    public String traceReqId;

    /**
     *  是否点过赞
     */
    public Boolean hasLike;

    /**
     * 是否点过收藏
     */
    public Boolean hasCollect;

    /**
     * 点赞数
     */
    public Long likeNum;

    /**
     * 评论数
     */
    public Long commentNum;

    /**
     * "ptime" is the primary key; "publishTime" is also accepted.
     */
    @JSONField(name = "ptime", alternateNames = {"publishTime"})
    public String publishTime;

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setAuthorIds(List<Long> authorIds) {
        this.authorIds = authorIds;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public List<Long> getAuthorIds() {
        return authorIds;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int mediaSize;


    public int mediaDuration;

    public String articleMediaType;

    @Override
    public String getAuthorStr() {
        // The authors list wins over authorName. With several authors the first name is cut to 20
        // chars and shown with the total count: 3 authors gives one formatted string holding that
        // name and 3.
        if (authors != null && authors.size() != 0) {
            String authorRes = StringExtensionsKt.maxLength(authors.get(0).getAuthorName(), 20);
            if (authors.size() > 1) {
                return ResUtils.getString(R.string.now_article_detail_multi_author, authorRes, authors.size());
            } else {
                return authorRes;
            }
        } else {
            // A lone authorName is cut to 10 chars; with more than one authorId it is cut to 20
            // and shown with the id count. A blank or null name yields null.
            if (authorName != null && !authorName.trim().isEmpty()) {
                if (authorIds != null && authorIds.size() > 1) {
                    return ResUtils.getString(R.string.now_article_detail_multi_author, StringExtensionsKt.maxLength(authorName, 20), authorIds.size());
                } else {
                    return StringExtensionsKt.maxLength(authorName, 10);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isPicStoryMode() {
        // imageType 2 means picture-story mode; null means not.
        return getImageType() != null && getImageType() == 2;
    }


    @Override
    public ArticleVO toArticleVo() {
        // Java classes do not inherit Kotlin interface default bodies, so the call goes through
        // DefaultImpls.
        return ArticleMeta.DefaultImpls.toArticleVo(this);
    }

    public String getId() {
        return this.id;
    }

    public String getDetail() {
        return detail == null ? "" : detail;
    }

    public Integer getArticleStatus() {
        return this.articleStatus;
    }

    public List getAuthors() {
        return this.authors;
    }

    public List<ResponseArticleColumn> getColumnInfos() {
        return this.columnInfos;
    }

    public MediaInfo getCoverImg() {
        return new MediaInfo("", coverImg, "", 0, 0, 0);
    }

    public ArrayList<MediaInfo> getImageCollection() {
        return this.imageCollection;
    }

    public Integer getImageType() {
        return this.imageType;
    }

    public String getSummary() {
        return this.summary;
    }

    public List getTagInfos() {
        return this.tagInfos;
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

    public void setImageType(Integer imageType) {
        this.imageType = imageType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTraceReqId() {
        return traceReqId;
    }

    public void setTraceReqId(String traceReqId) {
        this.traceReqId = traceReqId;
    }


    public Boolean getHasLike() {
        return this.hasLike;
    }

    public Boolean getHasCollect() {
        return this.hasCollect;
    }

    public Long getLikeNum() {
        return this.likeNum;
    }

    public Long getCommentNum() {
        return this.commentNum;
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

    @Override
    public long commentNum() {
        // Null or negative counts are reported as 0.
        if (commentNum == null || commentNum < 0) {
            return 0;
        }
        return commentNum;
    }

    @Override
    public long likeNum() {
        if (likeNum == null || likeNum < 0) {
            return 0;
        }
        return likeNum;
    }

    @Override
    public List<IArticleTag> getTags() {
        final List<IArticleTag> res = new ArrayList<>();
        if (tagInfos != null) {
            res.addAll(tagInfos);
        }
        return res;
    }

    // 专栏列表
    @Override
    public List<IColumn> getColumns() {
        List<IColumn> res = new ArrayList<>();
        if (columnInfos != null) {
            for (ResponseArticleColumn item : columnInfos) {
                res.add(item);
            }
        }
        return res;
    }


    /**
     * 多作者的信息
     */
    @Override
    public List<IAuthor> getAuthorList() {
        List<IAuthor> res = new ArrayList<>();
        if (authors != null) {
            res.addAll(authors);
        }
        return res;
    }


    public void setAuthors(List<ResponseSubscribeUser> authors) {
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
    public Date getTime() {
        if (publishTime == null) {
            // A missing publishTime yields the current time rather than null.
            return new Date();
        } else {
            return TimeUtils.dateStringToDate(publishTime);
        }
    }

    @Override
    public boolean liked() {
        return hasLike == null ? false : hasLike;
    }

    @Override
    public boolean collection() {
        return hasCollect == null ? false : hasCollect;
    }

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
    public int mediaLength() {
        // A nonzero mediaDuration from the server is returned as is, without the clamp below.
        if (mediaDuration != 0) {
            return mediaDuration;
        }
        int mediaDuration = 0;
        // Otherwise the duration comes from the first audio or video, chosen by article type;
        // other types give 0.
        switch (articleType()) {
            case AUDIO:
                if (firstAudio() != null) {
                    mediaDuration = firstAudio().getDuration();
                }
                break;
            case VIDEO:
                if (firstVideo() != null) {
                    mediaDuration = firstVideo().getDuration();
                }
                break;
            default:
                break;
        }
        // Negative durations are reported as 0.
        return mediaDuration >= 0 ? mediaDuration : 0;
    }

    @Override
    public int imgSize() {
        // Counts the image list when present, else falls back to the server's mediaSize.
        if (imageCollection == null || imageCollection.size() <= 0) {
            return mediaSize;
        } else {
            return imageCollection.size();
        }
    }

    @Override
    public ArticleType articleType() {
        // Matching is case-insensitive; null maps to COMMON and any unlisted value to UNKNOWN.
        if (articleMediaType == null) {
            return ArticleType.COMMON;
        } else {
            switch (articleMediaType.toLowerCase()) {
                case "video":
                    return ArticleType.VIDEO;
                case "audio":
                    return ArticleType.AUDIO;
                case "special":
                    return ArticleType.SPECIAL;

                case "common":
                    return ArticleType.COMMON;
                default:
                    return ArticleType.UNKNOWN;
            }
        }
    }

    /**
     * Fixed values: this type never reports origin, shares, a reprint link, channels, editors or a
     * brief. The editors field is not used here.
     */
    @Override
    public boolean articleIsOrigin() {
        return false;
    }

    @Override
    public long beSharedCount() {
        return 0;
    }


    @Override
    public String reprintLink() {
        return null;
    }


    @Override
    public List<ArticleChannel> articleChannels() {
        return new ArrayList<>();
    }


    @Override
    public List<IAuthor> editors() {
        return new ArrayList<>();
    }


    @Override
    public String brief() {
        return "";
    }


}
