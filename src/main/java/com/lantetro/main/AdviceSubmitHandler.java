/*
 * Turns the server reply to an advice submission, passed as a string in Message.obj, into feedback
 * on the submitting activity. It first closes the activity's progress dialog. It then shows the
 * server's message, and it closes the activity only when the reply reports success.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AdviceSubmitHandler extends Handler {

    final private AdviceSubmitActivity activity;

    AdviceSubmitHandler(AdviceSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        String result = (String) msg.obj;
        // An empty or null reply shows a fixed submit-failed toast. A reply that is not valid
        // JSON, or that lacks "result" or "msg", is only logged and the activity stays open.
        if (! StringUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                boolean rs = obj.getBoolean("result");
                String message = obj.getString("msg");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                if (rs) {
                    activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
        }

    }
}
