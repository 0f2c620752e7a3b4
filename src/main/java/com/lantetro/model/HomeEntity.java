/*
 * List-item model for a home design, read from JSON and Serializable so it can be passed between
 * screens.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 家装设计（列表项）
 */
public class HomeEntity implements Serializable {
    private String id;
    private String text;
    private String pics;
    private String elementNum;
    private String hits;
    private String ah;

    public void setDatas(JSONObject json) throws JSONException {
        id = json.optString("id", "");
        text = json.optString("text", "");
        // Unlike GoodsEntity, pics here is one string, not a parsed list, so it is kept exactly as
        // sent.
        pics = json.optString("pics", "");
        // elementNum, hits and ah all default to "0" and stay strings; only hits has a setter, so
        // it is the one value changed after parsing.
        elementNum = json.optString("elementNum", "0");
        hits = json.optString("hits", "0");
        ah = json.optString("ah", "0");
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getPics() {
        return pics;
    }

    public String getElementNum() {
        return elementNum;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getAh() {
        return ah;
    }
}
