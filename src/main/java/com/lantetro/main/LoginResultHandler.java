/*
 * Drives the login screen's third-party sign-in flow from the Message.what codes posted by the
 * worker tasks, after first closing any progress dialog. Codes 6 and 7 come from
 * UserExistCheckTask and lead to login or registration. Codes 9 and 10 come from RegisterTask, and
 * 12 and 13 from ThirdPartyLoginTask. Codes 8, 11 and 14 are the network or parse failures of
 * those three tasks.
 */
package com.lantetro.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lantetro.global.BaseApp;
import com.lantetro.model.UserInfo;
import com.lantetro.otherplatform.Taobao;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultHandler extends Handler {

    final private LoginActivity activity;

    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case 6:
                Log.e("第三方用户登录", "第三方授权成功之后,检测到已注册，调用登陆接口");
                activity.loginThirdParty();
                break;

            case 7:
                Log.e("第三方用户登录", "第三方授权成功之后,正在重新注册");
                activity.registerThirdParty();
                break;

            case 8:
            case 11:
            case 14:
                Log.e("第三方用户登录", "第三方授权成功之后,检查是否注册失败");
                Toast.makeText(activity.context, "网络不给力，请重试！", Toast.LENGTH_SHORT).show();
                break;

            case 9:
            case 12:
                Log.e("第三方用户登录", "第三方授权成功之后或者已授权,注册或者登录成功，开始解析数据保存用户信息");
                // The main screen is opened and this activity is finished before the user data is
                // parsed and saved. msg.obj is set only for codes 9 and 12.
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    UserInfo info = new UserInfo();
                    info.setDatas(json);
                    // When the current platform is named taobao, the profile fields come from the
                    // stored SDK session, which TaobaoLoginCallback must already have set.
                    // Otherwise they come from the platform's own database. In both cases the
                    // platform user id is saved as the password.
                    if (BaseApp.currentPlatform.getName().equals("taobao")) {
                        info.setNickname(Taobao.session.getUser().nick);
                        info.setLogoUrl(Taobao.session.getUser().avatarUrl);
                        info.setPassword(Taobao.session.getUserId());
                    } else {
                        info.setNickname(BaseApp.currentPlatform.getDb().getUserName());
                        info.setLogoUrl(BaseApp.currentPlatform.getDb().getUserIcon());
                        info.setPassword(BaseApp.currentPlatform.getDb().getUserId());
                    }
                    activity.saveUserInfo(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 10:
            case 13:
                Log.e("第三方用户登录", "第三方已授权，注册或者登陆失败");
                Toast.makeText(activity.context, R.string.login_failed, Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }
}
