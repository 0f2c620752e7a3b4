/*
 * Uploads a post on a background thread as one multipart POST, made of every path in
 * activity.imagePaths plus userId and the trimmed content. The result goes to NewPostHandler as
 * arg1 0 on success and 1 on failure.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpUtil;
import com.lantetro.global.BaseApp;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

class UploadBlindRunnable implements Runnable {

    final NewPostActivity activity;

    UploadBlindRunnable(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            MultipartEntity entity = new MultipartEntity();
            // Every file goes under the same part name "pics", so the server receives them as
            // repeated fields in list order.
            for (String path : activity.imagePaths) {
                File file = new File(path);
                FileBody bin = new FileBody(file);
                entity.addPart("pics", bin);
            }
            // The text parts are sent as UTF-8 so non-ASCII content keeps its characters.
            FormBodyPart userIdPart = new FormBodyPart("userId", new StringBody(BaseApp.userId, ContentType.create("text/html", "UTF-8")));
            FormBodyPart contentPart = new FormBodyPart("content", new StringBody(activity.contentInput.getText().toString().trim(), ContentType.create("text/html", "UTF-8")));
            entity.addPart(userIdPart);
            entity.addPart(contentPart);

            String url = "http://203.0.113.10/home_app/appinterface/addBlindingly_frontend.do";
            String result = HttpUtil.postMultipart(entity, url);
            Message msg = new Message();
            // Success needs a parsed response whose "result" is true; a missing key or a null
            // response counts as failure.
            if (result != null) {
                JSONObject json = new JSONObject(result);
                boolean resultInfo = false;
                if (json.has("result")) {
                    resultInfo = json.getBoolean("result");
                }
                if (resultInfo) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
            } else {
                msg.arg1 = 1;
            }
            activity.handler.sendMessage(msg);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // obtainMessage(0, 1, 0) sets what to 0, arg1 to 1 and arg2 to 0, the same failure
            // code as above.
            activity.handler.obtainMessage(0, 1, 0).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that is not valid JSON is reported as a failure too.
            activity.handler.obtainMessage(0, 1, 0).sendToTarget();
        }
    }
}
