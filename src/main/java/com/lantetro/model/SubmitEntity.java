/*
 * Submission model with title text, content and audit status from JSON; it is Serializable, and
 * its pics list is attached by setPics, not parsed.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 投稿
 */
public class SubmitEntity implements Serializable {
    private String text;
    private String content;
    private String auditStatus;
    private List<PicEntity> pics;

    public void setDatas(JSONObject json) throws JSONException {
        text = json.optString("text", "");
        content = json.optString("content", "");
        // auditStatus defaults to "0" when absent and stays a string; text and content default to
        // "".
        auditStatus = json.optString("auditStatus", "0");
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public List<PicEntity> getPics() {
        return pics;
    }

    public void setPics(List<PicEntity> pics) {
        this.pics = pics;
    }
}
