/*
 * User record with id, nickname and avatar URL; SessionManager stores each field separately.
 */
package com.taobao.tae.sdk.model;

public class User {
    public String id;
    public String nick;
    public String avatarUrl;

    public User(String id, String nick, String avatarUrl) {
        this.id = id;
        this.nick = nick;
        this.avatarUrl = avatarUrl;
    }
}
