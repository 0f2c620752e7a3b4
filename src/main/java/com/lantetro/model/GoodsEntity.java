/*
 * Goods model filled from a JSON object; it is Serializable so it can be carried in an Intent or
 * Bundle, and its pics are PicEntity objects, also Serializable. Besides that list it keeps a
 * single picUrl string, and favourite and hits are stored as text.
 */
package com.lantetro.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class GoodsEntity implements Serializable {
    private String id;
    private String text;
    private String price;
    private String fromName;
    private String picUrl;
    private String favourite;
    private String hits;
    private List<PicEntity> pics;

    /**
     * Missing keys give "", except favourite and hits, which default to "0" so they can be shown
     * as counts without a null check.
     */
    public void setDatas(JSONObject json) throws JSONException {
        id = json.optString("id", "");
        text = json.optString("text", "");
        price = json.optString("price", "");
        fromName = json.optString("fromName", "");
        picUrl = json.optString("picUrl", "");
        favourite = json.optString("favourite", "0");
        hits = json.optString("hits", "0");
        JSONArray array = json.optJSONArray("pics");
        // pics is replaced only when a pics array exists; otherwise the earlier value, null for a
        // new object, is kept.
        if (array != null) {
            pics = PicEntity.parseList(array);
        }
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getPrice() {
        return price;
    }

    public String getFromName() {
        return fromName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getFavourite() {
        return favourite;
    }

    /**
     * favourite and hits have setters, so a screen can change them locally without reparsing.
     */
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public List<PicEntity> getPics() {
        return pics;
    }

    public void setPics(List<PicEntity> pics) {
        this.pics = pics;
    }
}
