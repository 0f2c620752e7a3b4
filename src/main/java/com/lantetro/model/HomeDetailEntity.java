/*
 * Home-design detail model whose setDatas reads only id, text and favourite; its pics and elements
 * lists are never read from JSON and stay null until their setters are called.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 家装设计详情
 */
public class HomeDetailEntity {
    private String id;
    private String text;
    private String favourite;
    private List<PicEntity> pics;
    /**
     * List of YuanSu items, attached by setElements, not by setDatas.
     */
    private List<YuanSu> elements;

    public void setDatas(JSONObject json) throws JSONException {
        id = json.optString("id", "");
        text = json.optString("text", "");
        // favourite defaults to "0" when absent; id and text default to "".
        favourite = json.optString("favourite", "0");
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public List<PicEntity> getPics() {
        return pics;
    }

    public void setPics(List<PicEntity> pics) {
        this.pics = pics;
    }

    public List<YuanSu> getElements() {
        return elements;
    }

    public void setElements(List<YuanSu> elements) {
        this.elements = elements;
    }
}
