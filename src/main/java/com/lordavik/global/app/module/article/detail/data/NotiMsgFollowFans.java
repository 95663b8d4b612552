/*
 * Presents one follower notification, stored in public fields, through IPerson. Id, name, avatar
 * and follow state read the matching fields, and the description is the follow date reformatted by
 * TimeExtensionsKt. The read flag starts true, and avatarMedia wraps the avatar address and its
 * thumbnails in MediaInfo.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.lordavik.global.app.module.support.utils.StringExtensionsKt;
import com.lordavik.global.app.module.support.utils.TimeExtensionsKt;

import java.util.Date;

public class NotiMsgFollowFans implements IPerson {

    public String username;
    public String userAvatar;
    public String followDate;
    /**
     * Read by getSubscribed and written by setSubscribed.
     */
    public boolean isFollowed;
    public long userId;
    public String time;

    public PicThumbnails avatarThumbnails;
    public PicThumbnails coverThumbnails;


    public boolean readStatus = true;

    @Override
    public long getId() {
        return userId;
    }

    @Override
    public String getName() {
        return username;
    }

    @Override
    public void setName(String name) {
        username = name;
    }

    @Override
    public String getAvatar() {
        return userAvatar;
    }

    @Override
    public void setAvatar(String avatar) {

    }

    @Override
    public boolean getSubscribed() {
        return isFollowed;
    }

    @Override
    public void setSubscribed(boolean isSubscribed) {
        this.isFollowed = isSubscribed;
    }

    @Override
    public String getDesc() {

        // An exception thrown while parsing or formatting followDate yields the empty string
        // instead of reaching the caller.
        try {
            Date timeDate = TimeUtils.dateStringToDate(followDate);
            return TimeExtensionsKt.toFullTimeStr(timeDate);
        }catch (Exception e){
            return "";
        }


    }

    @Override
    public void setDesc(String desc) {
    }

    public MediaInfo avatarMedia(){
        // A null avatar is passed on as the empty string, paired with avatarThumbnails.
        return MediaInfo.instance(StringExtensionsKt.toUrlOrigin(userAvatar == null ? "" : userAvatar),avatarThumbnails);
    }

    @Override
    public boolean getHasRead() {
        return readStatus;
    }

    @Override
    public void setHasRead(boolean read) {
        readStatus = read;
    }
}
