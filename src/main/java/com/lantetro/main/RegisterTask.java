/*
 * Sends a registration request built from params and reduces the reply to a what code for the
 * login handler. The code is 9 on success, with the raw JSON in obj; 10 when the server refuses;
 * and 11 for no reply or unreadable JSON.
 */
package com.lantetro.main;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterTask implements Runnable {

    final private LoginActivity activity;
    private final String params;

    RegisterTask(LoginActivity activity, String params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        Log.e("register ", "开始请求网络...");
        // params is appended straight after the path, so it has to carry its own query separator
        // and encoding.
        String url = "http://203.0.113.1/home_app/appinterface/phoneRegister_frontend.do" + params;
        String result = HttpManager.requestData(activity.context, url);
        Message message = new Message();
        // A reply of the literal text "null" is treated the same as no reply at all.
        if (result != null && (! result.equals("null"))) {
            try {
                JSONObject json = new JSONObject(result);
                boolean rs = json.getBoolean("result");
                if (rs) {
                    message.what = 9;
                    message.obj = result;
                } else {
                    message.what = 10;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message.what = 11;
            }
        } else {
            message.what = 11;
        }
        activity.handler.sendMessage(message);
    }
}
