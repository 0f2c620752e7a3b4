/*
 * Current user's profile, filled either from a server JSON reply by setDatas or field by field
 * from saved preferences by BaseApp.restoreUserInfo. Every value is a string, and the password is
 * held only through its setter.
 */
package com.lantetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * Holds the value BaseApp reads from the "userId" preference, so after a restore it doubles as
     * the user id.
     */
    private String verification;
    /**
     * Never touched by setDatas, so parsing a new reply keeps whatever password was set before.
     */
    private String password;
    private String nickname;
    private String realName;
    private String email;
    private String mobileTelephone;
    private String type;
    private String address;
    private String credentials;
    private String sex;
    private String logoUrl;
    private String exp;
    private String expired;
    private String post;

    /** 接受登录/注册的整个响应（用户在data中）或单独的用户对象 */
    public void setDatas(JSONObject json) throws JSONException {
        // Takes a wrapped reply such as {"result":true,"data":{"nickname":"a"}} or the bare
        // {"nickname":"a"}; both give nickname "a". If "data" exists but is not an object,
        // optJSONObject returns null and the outer object is read instead.
        JSONObject user = json.optJSONObject("data");
        if (user == null) {
            user = json;
        }
        // Every key falls back to "", so a field missing from the reply overwrites any earlier
        // value with an empty string rather than keeping it.
        verification = user.optString("verification", "");
        nickname = user.optString("nickname", "");
        realName = user.optString("realName", "");
        email = user.optString("email", "");
        mobileTelephone = user.optString("mobileTelephone", "");
        type = user.optString("type", "");
        address = user.optString("address", "");
        credentials = user.optString("credentials", "");
        sex = user.optString("sex", "");
        logoUrl = user.optString("logoUrl", "");
        // exp and expired are copied as raw strings; no date or number check is made.
        exp = user.optString("exp", "");
        expired = user.optString("expired", "");
        post = user.optString("post", "");
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    /**
     * Null unless setPassword was called, since setDatas does not fill it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileTelephone() {
        return mobileTelephone;
    }

    public void setMobileTelephone(String mobileTelephone) {
        this.mobileTelephone = mobileTelephone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
