package com.lantetro.model;

/**
 * 炫图列表项：帖子与发帖人
 */
public class PostEntity {
    /**
     * Both fields stay null until their setters run; nothing in this class fills them.
     */
    private Blingdingly blindingly;
    private UserInfo userInfo;

    public Blingdingly getBlindingly() {
        return blindingly;
    }

    public void setBlindingly(Blingdingly blindingly) {
        this.blindingly = blindingly;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
