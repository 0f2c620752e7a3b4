/*
 * Design element with an id and a picture URL, read from JSON with optString so missing keys give
 * ""; both are read-only afterwards.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计中的元素
 */
public class YuanSu {
    private String id;
    private String picUrl;

    public void setDatas(JSONObject json) throws JSONException {
        id = json.optString("id", "");
        picUrl = json.optString("picUrl", "");
    }

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
