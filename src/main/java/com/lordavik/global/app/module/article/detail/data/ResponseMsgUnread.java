package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Unread count for one message group; count reads 0 when the field is absent.
 */
public class ResponseMsgUnread {
    @JSONField(name="msgGroupType")
    private String msgGroupType;

    @JSONField(name="msgGroupTypeDesc")
    private String msgGroupTypeDesc;

    @JSONField(name="count")
    private long count;

    public void setMsgGroupType(String msgGroupType) {
        this.msgGroupType = msgGroupType;
    }

    public String getMsgGroupType() {
        return msgGroupType;
    }

    public void setMsgGroupTypeDesc(String msgGroupTypeDesc) {
        this.msgGroupTypeDesc = msgGroupTypeDesc;
    }

    public String getMsgGroupTypeDesc() {
        return msgGroupTypeDesc;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    @Override
    public String toString(){
        return
                "ResponseMsgUnread{" +
                        "msgGroupType = '" + msgGroupType + '\'' +
                        ",msgGroupTypeDesc = '" + msgGroupTypeDesc + '\'' +
                        ",count = '" + count + '\'' +
                        "}";
    }
}
