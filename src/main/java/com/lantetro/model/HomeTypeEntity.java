/*
 * Home category with an id and display text, both read with optString and defaulting to "" when
 * absent; only the text can be changed afterwards.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家装分类
 */
public class HomeTypeEntity {
    private String id;
    private String text;

    public void setDatas(JSONObject json) throws JSONException {
        id = json.optString("id", "");
        text = json.optString("text", "");
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
