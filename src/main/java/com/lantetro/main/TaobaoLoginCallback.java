/*
 * Receives the SDK login result on the login screen. On failure it shows a toast, clears the
 * stored session and closes the progress dialog. On success it stores the session first, because
 * LoginResultHandler later reads the user's nick, avatar and id from it, and then starts the
 * existence check with the session's user id.
 */
package com.lantetro.main;

import android.util.Log;
import android.widget.Toast;

import com.lantetro.otherplatform.Taobao;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.model.Session;

class TaobaoLoginCallback implements LoginCallback {

    final private LoginActivity activity;

    TaobaoLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, String message) {
        Toast.makeText(activity.context, "授权失败", Toast.LENGTH_SHORT).show();
        Taobao.session = null;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Session session) {
        Taobao.session = session;
        activity.checkUserExists(session.getUserId());
        Log.e("第三方用户登录", "第三方授权成功之后进行检查是否已注册");
    }
}
