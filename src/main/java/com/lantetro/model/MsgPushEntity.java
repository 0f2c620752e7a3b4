/*
 * Read-only message model: setDatas copies msgType, content, sender and sendTime from JSON, each
 * defaulting to "" when absent, and there are no setters. sendTime is kept as the raw string, so
 * no date parsing happens here.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class MsgPushEntity {
    private String msgType;
    private String content;
    private String sender;
    private String sendTime;

    public void setDatas(JSONObject json) throws JSONException {
        msgType = json.optString("msgType", "");
        content = json.optString("content", "");
        sender = json.optString("sender", "");
        sendTime = json.optString("sendTime", "");
    }

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getSender() {
        return sender;
    }

    public String getSendTime() {
        return sendTime;
    }
}
