/*
 * Holds one advert's name and click URL, read from a JSON object.
 */
package com.android.wight;

import org.json.JSONObject;

/**
 * 首页轮播广告
 */
public class AdvertEntity {
    private String advertName;
    private String clickUrl;

    public void setDatas(JSONObject json) {
        // isNull covers both a missing key and an explicit JSON null, and either leaves the name
        // null.
        advertName = json.isNull("advertName") ? null : json.optString("advertName");
        clickUrl = json.optString("clickUrl", "");
    }

    public String getAdvertName() {
        return advertName;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
