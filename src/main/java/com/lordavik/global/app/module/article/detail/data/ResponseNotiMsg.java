package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * One notification message. msgBody stays an untyped JSONObject; reading it is left to callers.
 */
public class ResponseNotiMsg {
    @JSONField(name="msgGroupType")
    private String msgGroupType;

    @JSONField(name="msgGroupTypeDesc")
    private String msgGroupTypeDesc;

    /**
     * msgType and msgStatus are primitives, so an absent field reads as 0.
     */
    @JSONField(name="msgType")
    private int msgType;

    @JSONField(name="msgTypeEnum")
    private String msgTypeEnum;

    /**
     * createTime is kept as the raw string; it is not parsed here.
     */
    @JSONField(name="createTime")
    private String createTime;

    @JSONField(name="msgTypeDesc")
    private String msgTypeDesc;

    @JSONField(name="id")
    private String id;

    @JSONField(name="msgBody")
    private JSONObject msgBody;

    @JSONField(name="msgStatus")
    private int msgStatus;

    public void setMsgGroupType(String msgGroupType) {
        this.msgGroupType = msgGroupType;
    }

    public void setMsgGroupTypeDesc(String msgGroupTypeDesc) {
        this.msgGroupTypeDesc = msgGroupTypeDesc;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMsgTypeDesc(String msgTypeDesc) {
        this.msgTypeDesc = msgTypeDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgBody(JSONObject msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgGroupType() {
        return msgGroupType;
    }

    public String getMsgGroupTypeDesc() {
        return msgGroupTypeDesc;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMsgTypeDesc() {
        return msgTypeDesc;
    }

    public String getId() {
        return id;
    }

    public JSONObject getMsgBody() {
        return msgBody;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public String getMsgTypeEnum() {
        return msgTypeEnum;
    }

    public void setMsgTypeEnum(String msgTypeEnum) {
        this.msgTypeEnum = msgTypeEnum;
    }

    @Override
    public String toString(){
        // msgTypeEnum is not included in this output.
        return
                "ResponseNotiMsg{" +
                        "msgGroupType = '" + msgGroupType + '\'' +
                        ",msgGroupTypeDesc = '" + msgGroupTypeDesc + '\'' +
                        ",msgType = '" + msgType + '\'' +
                        ",createTime = '" + createTime + '\'' +
                        ",msgTypeDesc = '" + msgTypeDesc + '\'' +
                        ",id = '" + id + '\'' +
                        ",msgBody = '" + msgBody + '\'' +
                        ",msgStatus = '" + msgStatus + '\'' +
                        "}";
    }
}
