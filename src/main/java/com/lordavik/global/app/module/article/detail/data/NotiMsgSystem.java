/*
 * Presents one system notice through ISystemNoti. The time is parsed from the time field. Content
 * is desc and detail is commentContent, each with null turned into the empty string.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;

import java.util.Date;

public class NotiMsgSystem implements ISystemNoti {

    public String publishTime;
    public String articleId;
    public String commentContent;
    public MsgType msgType;
    public String desc;
    public String commentId;
    public String title;
    /**
     * Unlike the other notification types here, starts false, so a notice counts as unread until
     * setHasRead(true).
     */
    public boolean readStatus;


    @Override
    public Date notifyTime() {
        return TimeUtils.dateStringToDate(time);
    }


    // 系统公告的时间在 time 字段上
    public String time;


    @Override
    public String notifyContent() {
        return desc == null ? "" : desc;
    }

    @Override
    public boolean getHasRead() {
        return readStatus;
    }

    @Override
    public void setHasRead(boolean read) {
        readStatus = read;
    }

    @Override
    public String notifyDetail() {
        return commentContent == null ? "" : commentContent;
    }

    @Override
    public MsgType notifyType() {
        // Returns the stored MsgType as is, so it may be null.
        return msgType;
    }

    @Override
    public long msgId() {
        return 0;
    }

}
