/*
 * ShareSDK platform for Taobao login: getName returns "taobao", and showLogin passes the activity
 * and callback straight to SdkCore.showLogin, so the Taobao SDK does the sign-in. session is a
 * static field shared by all instances.
 */
package com.lantetro.otherplatform;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.taobao.tae.sdk.SdkCore;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;

/**
 * 淘宝登录：与新浪、QQ共用第三方登录流程，授权由淘宝SDK完成
 */
public class Taobao extends Platform {
    public static final String NAME = "taobao";
    public static Session session;

    public Taobao(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** 初始化SDK并打开淘宝登录页，结果经 onActivityResult 回到 callback */
    public static void showLogin(Activity activity, LoginCallback callback) {
        SdkCore.showLogin(activity, callback);
    }
}
