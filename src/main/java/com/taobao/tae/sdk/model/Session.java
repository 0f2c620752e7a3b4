/*
 * Immutable login session holding a sid, an absolute expiry in epoch milliseconds, and a user.
 */
package com.taobao.tae.sdk.model;

/**
 * 登录会话
 */
public class Session {
    public final String sid;
    public final long expireTime;
    private final User user;

    public Session(String sid, long expireTime, User user) {
        this.sid = sid;
        this.expireTime = expireTime;
        this.user = user;
    }

    public boolean isExpired() {
        // At exactly expireTime the session already counts as expired.
        return System.currentTimeMillis() >= expireTime;
    }

    public boolean isLogin() {
        // Being logged in needs a sid, a user and an unexpired time; any missing part gives false.
        return sid != null && user != null && !isExpired();
    }

    public String getUserId() {
        return user == null ? null : user.id;
    }

    public User getUser() {
        return user;
    }
}
