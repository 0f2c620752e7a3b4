/*
 * Keeps the current login session in memory and mirrors it into SecurityGuard's dynamic data store
 * under five keys. setLoginResult writes a new session from a login answer, and restoreSession
 * rebuilds one from the store. refreshSession and logout go through LoginService using the current
 * sid. The store is reached through SdkCore.context, so that context must be set before any of
 * these run.
 */
package com.taobao.tae.sdk;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.LoginResultData;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.User;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

/**
 * 当前登录会话，保存在 SecurityGuard 的动态数据存储中
 */
public final class SessionManager {
    private static final String KEY_SID = "tae_session_sid";
    private static final String KEY_EXPIRE = "tae_session_expire";
    private static final String KEY_USER_ID = "tae_session_user_id";
    private static final String KEY_NICK = "tae_session_nick";
    private static final String KEY_AVATAR = "tae_session_avatar";

    private static final SessionManager instance = new SessionManager();
    /**
     * volatile so that a session written on a background task's thread is seen by readers on other
     * threads.
     */
    private volatile Session session;

    public static SessionManager getInstance() {
        return instance;
    }

    public static boolean isSessionExpired() {
        Session s = instance.session;
        // Having no session counts as expired.
        return s == null || s.isExpired();
    }

    public Session getSession() {
        return session;
    }

    public void setLoginResult(LoginResultData data) {
        // expireIn is in seconds: with now = 1,000,000 ms and expireIn = 7200, the expiry is
        // 1,000,000 + 7,200,000 = 8,200,000 ms. data.user must be non-null, because its fields are
        // read below.
        Session s = new Session(data.sid, System.currentTimeMillis() + data.expireIn * 1000, data.user);
        IDynamicDataStoreComponent store = store();
        store.putString(KEY_SID, s.sid);
        store.putLong(KEY_EXPIRE, s.expireTime);
        store.putString(KEY_USER_ID, data.user.id);
        store.putString(KEY_NICK, data.user.nick);
        store.putString(KEY_AVATAR, data.user.avatarUrl);
        // The field is set only after every store write, so a write that throws leaves the
        // previous session in memory.
        session = s;
    }

    public void restoreSession() {
        IDynamicDataStoreComponent store = store();
        String sid = store.getString(KEY_SID);
        // Nothing is restored when no sid is stored, and the in-memory session then stays as it
        // was.
        if (sid != null) {
            User user = new User(store.getString(KEY_USER_ID), store.getString(KEY_NICK), store.getString(KEY_AVATAR));
            session = new Session(sid, store.getLong(KEY_EXPIRE), user);
        }
    }

    public ResultCode refreshSession() {
        Session s = session;
        if (s == null) {
            return ResultCode.REFRESH_SID_EXCEPTION;
        }
        LoginService.getInstance();
        Result result = LoginService.refreshSession(s.sid);
        // Only code 1 counts as success; any other code, or having no session, yields
        // REFRESH_SID_EXCEPTION.
        if (result.code != 1) {
            return ResultCode.REFRESH_SID_EXCEPTION;
        }
        setLoginResult((LoginResultData) result.data);
        return ResultCode.SUCCESS;
    }

    public ResultCode logout() {
        Session s = session;
        if (s != null) {
            LoginService.getInstance();
            LoginService.logout(s.sid);
        }
        // The local session is dropped and the stored strings are cleared whatever
        // LoginService.logout did, and SUCCESS is always returned.
        session = null;
        IDynamicDataStoreComponent store = store();
        store.putString(KEY_SID, null);
        store.putString(KEY_USER_ID, null);
        store.putString(KEY_NICK, null);
        store.putString(KEY_AVATAR, null);
        return ResultCode.SUCCESS;
    }

    private static IDynamicDataStoreComponent store() {
        return SecurityGuardManager.getInstance(SdkCore.context).getDynamicDataStoreComp();
    }
}
