/*
 * Holds one media record's address, size, dimensions, duration, type, text and thumbnail set.
 * Fastjson fills it from JSON keys, or the constructors do, and it travels between Android
 * components as a Parcelable. findThumbnail and findOrigin choose a display address by an integer
 * scene, either a thumbnail entry or the original url cropped to a width. toMediaUrl builds the
 * full address. Both go through StringExtensionsKt helpers. instance builds a record from just a
 * url and thumbnails, and the notification classes use it for avatars and covers.
 */
package com.lordavik.global.app.module.article.detail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lordavik.global.app.module.support.utils.StringExtensionsKt;

public class MediaInfo implements Parcelable {

    @JSONField(name = "fileSize")
    private int fileSize;
    @JSONField(name = "mediaDesc")
    private String mediaDesc;
    @JSONField(name = "width")
    private int width;
    @JSONField(name = "id")
    private String id;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "thumbnails")
    private PicThumbnails thumbnails;
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "height")
    private int height;

    @JSONField(name = "mediaType")
    private String mediaType;

    /**
     * Filled from the JSON key duration, or from mediaDuration when that alternate name is the one
     * present.
     */
    @JSONField(name = "duration", alternateNames = {"mediaDuration"})
    private int duration;

    public MediaInfo(String id, String url){
        super();
        this.id = id;
        this.url = url;
    }

    /**
     * fileSize, title, thumbnails, mediaType and duration keep their defaults, 0 or null.
     */
    public MediaInfo(String id, String url, String desc, int width, int height){
        super();
        this.mediaDesc = desc;
        this.width = width;
        this.id = id;
        this.url = url;
        this.height = height;
    }

    /**
     * Leaves every field at its default; fastjson can use this constructor to create the object
     * before filling its fields.
     */
    public MediaInfo(){

    }
    public MediaInfo(String id, String url, String mediaDesc, int fileSize, int width, int height){
        super();
        this.fileSize = fileSize;
        this.mediaDesc = mediaDesc;
        this.width = width;
        this.id = id;
        this.url = url;
        this.height = height;
    }


    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setMediaDesc(String mediaDesc) {
        this.mediaDesc = mediaDesc;
    }

    public String getMediaDesc() {
        return mediaDesc;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setThumbnails(PicThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public PicThumbnails getThumbnails() {
        return thumbnails;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Reads in exactly the order writeToParcel writes: mediaType, fileSize, mediaDesc, width, id,
     * title, thumbnails, url, height, duration. Changing either side alone shifts every later
     * value.
     */
    protected MediaInfo(Parcel in) {
        mediaType = in.readString();
        fileSize = in.readInt();
        mediaDesc = in.readString();
        width = in.readInt();
        id = in.readString();
        title = in.readString();
        // Passes PicThumbnails' class loader so the nested Parcelable can be rebuilt through its
        // CREATOR; a null written by writeParcelable reads back as null.
        thumbnails = in.readParcelable(PicThumbnails.class.getClassLoader());
        url = in.readString();
        height = in.readInt();
        duration = in.readInt();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int mediaDuration) {
        this.duration = mediaDuration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaType);
        dest.writeInt(fileSize);
        dest.writeString(mediaDesc);
        dest.writeInt(width);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeParcelable(thumbnails, flags);
        dest.writeString(url);
        dest.writeInt(height);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild a MediaInfo from a parcel; it delegates to
     * the protected parcel constructor.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString(){
        return "MediaInfo{" +"fileSize = '" + fileSize + '\'' +",mediaDesc = '" + mediaDesc + '\'' +",width = '" + width + '\'' +",id = '" + id + '\'' +",title = '" + title + '\'' +",thumbnails = '" + thumbnails + '\'' +",url = '" + url + '\'' +",height = '" + height + '\'' +"}";
    }

    //--------------------------媒体信息功能
    public String findThumbnail(){
        // Scene 0 takes the default branch: entry M, with a width-600 crop as fallback, the same
        // as scene 1.
        return findThumbnail(0);
    }
    /**
     * 优先获取预想尺寸缩略图，没有再按宽度裁剪原图
     */
    public String findThumbnail(int scene){


        // Scene picks the thumbnail entry: 2 picks S, 3 picks L, and 1 or any other value picks M.
        String targetUrl = null;
        if(thumbnails != null){
            if(scene == 1){//大图
                targetUrl = thumbnails.M;
            }else if(scene == 2){//小图
                targetUrl = thumbnails.S;
            }else if(scene == 3){//场景大图
                targetUrl = thumbnails.L;
            }else {//大图
                targetUrl = thumbnails.M;
            }
        }else {
            // With no thumbnail set, the empty string forces the crop fallback below.
            targetUrl = "";
        }

        // A null, empty or whitespace-only entry falls back to cropping the original url by width:
        // 600 for scene 1 and the default, 200 for scene 2, 800 for scene 3. For example, scene 2
        // with S = " " returns toCropUrlAsWidth(url, 200).
        if(targetUrl == null || targetUrl.trim().isEmpty()){

            // With no original url either, the result is the empty string, never null.
            if (url == null) return "";
            else if (scene == 1)//大图
                return StringExtensionsKt.toCropUrlAsWidth(this.url,600);
            else if (scene == 2)//小图
                return StringExtensionsKt.toCropUrlAsWidth(this.url,200);
            else if (scene == 3)//场景大图
                return StringExtensionsKt.toCropUrlAsWidth(this.url,800);
            else//大图
                return StringExtensionsKt.toCropUrlAsWidth(this.url,600);

        }

        // A usable thumbnail entry goes through toUrlOrigin and is not cropped.
        return StringExtensionsKt.toUrlOrigin(targetUrl);

    }

    /**
     * Scene 0 takes the default branch and crops to width 600.
     */
    public String findOrigin(){
        return findOrigin(0);
    }

    /**
     * 按场景宽度裁剪原图
     */
    public String findOrigin(int scene){

        // Ignores thumbnails entirely and uses the same width table as the fallback in
        // findThumbnail; a null url gives the empty string.
        if (url == null) return "";
        else if (scene == 1)//大图
            return StringExtensionsKt.toCropUrlAsWidth(this.url,600);
        else if (scene == 2)//小图
            return StringExtensionsKt.toCropUrlAsWidth(this.url,200);
        else if (scene == 3)//场景大图
            return StringExtensionsKt.toCropUrlAsWidth(this.url,800);
        else//大图
            return StringExtensionsKt.toCropUrlAsWidth(this.url,600);
    }


    /**
     * 为媒体地址补上后缀（已有则不重复添加）
     */
    public String toMediaUrl(String ossReferent){

        // The suffix is appended only when url does not already end with it. For example, url
        // "a.jpg" with "?x" gives toUrlOrigin("a.jpg?x"), while "a.jpg?x" is passed on unchanged.
        // ossReferent must be non-null, because String.endsWith throws on null.
        if (url == null) return "";
        else if (url.endsWith(ossReferent)) return StringExtensionsKt.toUrlOrigin(url);
        else return StringExtensionsKt.toUrlOrigin(url + ossReferent);
    }

    /**
     * 没有地址时返回空串
     */
    public String toMediaUrl(){

        if (url == null) return "";
        else  return StringExtensionsKt.toUrlOrigin(url);
    }


    /**
     * id is set to the empty string, not null; every field except url and thumbnails keeps its
     * default.
     */
    public static MediaInfo instance(String url, PicThumbnails thumb){
        MediaInfo mediaInfo = new MediaInfo("",url);
        mediaInfo.setThumbnails(thumb);
        return mediaInfo;
    }

}
