/*
 * Comment model holding a username and text, read from JSON or set directly.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Comment {
    private String username;
    private String content;

    /**
     * Both keys are read with optString, so a missing key gives "" rather than an exception, and a
     * number is turned into its string form.
     */
    public void setDatas(JSONObject json) throws JSONException {
        username = json.optString("username", "");
        content = json.optString("content", "");
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
