// Stand-in for the Taobao sign-in service: its login page (SdkPageActivity) hands back an auth code issued
// here, and login(authCode) trades a code once for a session of one fixed local user. No real sign-in.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Intent;

import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.model.LoginResultData;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.model.User;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class LoginService {
    static final long SESSION_SECONDS = 24 * 3600;
    private static final LoginService instance = new LoginService();
    private static final SecureRandom random = new SecureRandom();
    private static final Set<String> authCodes = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> sids = Collections.synchronizedSet(new HashSet<String>());

    public static LoginService getInstance() {
        return instance;
    }

    public static void showLogin(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, SdkPageActivity.class)
                        .putExtra(SdkPageActivity.EXTRA_PAGE, SdkPageActivity.PAGE_LOGIN);
                activity.startActivityForResult(intent, CallbackContext.LOGIN_REQUEST_CODE);
            }
        });
    }

    static String issueAuthCode() {
        String code = token();
        authCodes.add(code);
        return code;
    }

    /** code 1: data is a LoginResultData; 0: unknown or used auth code */
    public static Result login(String authCode) {
        if (!authCodes.remove(authCode)) {
            return new Result(0, "invalid auth code");
        }
        return new Result(1, newSession());
    }

    /** code 1: the sid is replaced by a new one; 0: unknown sid */
    public static Result refreshSession(String sid) {
        if (!sids.remove(sid)) {
            return new Result(0, "invalid sid");
        }
        return new Result(1, newSession());
    }

    public static void logout(String sid) {
        sids.remove(sid);
    }

    private static LoginResultData newSession() {
        String sid = token();
        sids.add(sid);
        User user = new User("taobao_local_user", "淘宝用户", "http://203.0.113.10/home_app/upload/avatar/taobao.jpg");
        return new LoginResultData(sid, SESSION_SECONDS, user);
    }

    private static String token() {
        return new BigInteger(128, random).toString(16);
    }
}
