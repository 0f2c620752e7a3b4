/*
 * Picture model holding only a file name; parseList turns a JSON array into a list of these for
 * the other models.
 */
package com.lantetro.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 */
public class PicEntity implements Serializable {
    private String fileName;

    public void setDatas(JSONObject json) throws JSONException {
        fileName = json.optString("fileName", "");
    }

    /**
     * Builds one PicEntity per element in array order; an empty array gives an empty list, and an
     * element that is not an object makes getJSONObject throw, so no list is returned.
     */
    static List<PicEntity> parseList(JSONArray array) throws JSONException {
        List<PicEntity> list = new ArrayList<PicEntity>();
        for (int i = 0; i < array.length(); i++) {
            PicEntity pic = new PicEntity();
            pic.setDatas(array.getJSONObject(i));
            list.add(pic);
        }
        return list;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns fileName, which is null until setDatas runs, so adapters showing this object print
     * the file name.
     */
    @Override
    public String toString() {
        return fileName;
    }
}
