/*
 * Post model filled from a JSON object by setDatas, with its picture list parsed by
 * PicEntity.parseList and its comment list attached separately through setComments.
 */
package com.lantetro.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 炫图（帖子）
 */
public class Blingdingly {
    private String id;
    private String content;
    private String createDate;
    private String hits;
    private String createSysUserId;
    private List<PicEntity> pics;
    /**
     * Never filled by setDatas; stays null until setComments is called.
     */
    private List<Comment> comments;

    /**
     * Uses optString, so missing keys become "" and hits becomes "0"; the declared JSONException
     * can only come from parsing pics.
     */
    public void setDatas(JSONObject json) throws JSONException {
        id = json.optString("id", "");
        content = json.optString("content", "");
        createDate = json.optString("createDate", "");
        hits = json.optString("hits", "0");
        createSysUserId = json.optString("createSysUserId", "");
        JSONArray array = json.optJSONArray("pics");
        // With no pics array the existing list is kept, which is null on a fresh object, so
        // callers must check for null.
        if (array != null) {
            pics = PicEntity.parseList(array);
        }
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getCreateSysUserId() {
        return createSysUserId;
    }

    public List<PicEntity> getPics() {
        return pics;
    }

    public void setPics(List<PicEntity> pics) {
        this.pics = pics;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
