/*
 * Background job that uploads an avatar as a multipart form holding the image file and the user
 * id. It then posts the reply to the profile activity's handler with arg1 2.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpUtil;
import com.lantetro.global.BaseApp;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;

class UploadAvatarTask implements Runnable {
	private final String filePath;
	final MyIndividualInfoActivity activity;

	UploadAvatarTask(MyIndividualInfoActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	public void run() {
		MultipartEntity multipartEntity = new MultipartEntity();
		multipartEntity.addPart("avatar", new FileBody(new File(this.filePath)));
		// The id part is sent as UTF-8 text.
		multipartEntity.addPart(new FormBodyPart("id", new StringBody(BaseApp.userId, ContentType.create("text/html", "UTF-8"))));
		Message msg = new Message();
		// arg1 is set before the request so that a message still goes out when the request fails.
		// In that case obj stays null, which the handler reports as an update failure.
		msg.arg1 = 2;
		try {
			String url = "http://203.0.113.10/home_app/appinterface/addOrUpdateAvatar_frontend.do";
			String body = HttpUtil.postMultipart(multipartEntity, url);
			msg.obj = body;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent after a success or any of the caught errors, so the handler gets to dismiss the
		// progress dialog in those cases.
		this.activity.handler.sendMessage(msg);
	}
}
