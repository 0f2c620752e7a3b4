/*
 * expireIn is in seconds; SessionManager multiplies it by 1000 and adds the current time.
 */
package com.taobao.tae.sdk.model;

/**
 * 登录服务返回的数据：会话标识、有效秒数与用户
 */
public class LoginResultData {
    public String sid;
    public long expireIn;
    public User user;

    public LoginResultData(String sid, long expireIn, User user) {
        this.sid = sid;
        this.expireIn = expireIn;
        this.user = user;
    }
}
