/*
 * Asks the server whether userName is registered and posts the answer as a what code to the login
 * handler, which then logs the user in or registers them.
 */
package com.lantetro.main;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

class UserExistCheckTask implements Runnable {

    final private LoginActivity activity;
    private final String userName;

    UserExistCheckTask(LoginActivity activity, String userName) {
        this.activity = activity;
        this.userName = userName;
    }

    @Override
    public void run() {
        String url = "http://203.0.113.1/home_app/appinterface/exisuser_frontend.do"
                + "?userName=" + userName;
        String result = HttpManager.requestData(activity.context, url);
        Log.e("第三方用户登录", "第三方授权成功之后,正在检查是否已注册");
        Log.e("response:", "" + result);
        Message message = new Message();
        if (result != null && (! result.equals("null"))) {
            try {
                JSONObject json = new JSONObject(result);
                boolean rs = json.getBoolean("result");
                // A true result maps to 7, which LoginResultHandler answers by registering. A
                // false result maps to 6, which leads to login.
                if (rs) {
                    message.what = 7;
                } else {
                    message.what = 6;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // No reply, a literal "null" reply, unreadable JSON or a missing "result" all give
                // code 8, which shows a network toast.
                message.what = 8;
            }
        } else {
            message.what = 8;
        }
        activity.handler.sendMessage(message);
    }
}
