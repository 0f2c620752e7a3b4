/*
 * Search filter option with an id and a name, read with optString so absent keys give ""; only the
 * name has a setter.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索筛选项（风格、空间、房型）
 */
public class OptionEntity {
    private String id;
    private String name;

    public void setDatas(JSONObject json) throws JSONException {
        id = json.optString("id", "");
        name = json.optString("name", "");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
