/*
 * Obtains a session id over HTTP. It posts a Base64 encrypted seed key and a Base64 encrypted JSON
 * body naming the app key, device id and platform. It then decrypts the sid field of the JSON
 * reply.
 */
package com.alibaba.cchannel;

import android.util.Log;

import com.alibaba.cchannel.core.support.HttpConnectionManager;
import com.alibaba.cchannel.security.encryption.Base64Utils;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的sid初始化实现类，总是通过CloudChannel的sid服务端来初始化sid。
 * 如果你有自己的sid管理服务端，可以实现{@link CloudChannelInitializeProvider}得到sid。
 */
class DefaultCloudChannelInitializeProvider implements
		CloudChannelInitializeProvider {

	@Override
	public String init(boolean isForceFetch) {
		// Stays null when the connection, the response or the JSON parse fails; IOException and
		// JSONException are logged, not thrown.
		String sid = null;
		SecurityBox securityBox = null;
		try {
			securityBox = SecurityBoxHolder.getSecurityBox();
			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> sourceData = new HashMap<String, String>();
			sourceData.put("type", "sid");
			sourceData.put("appKey", "" + securityBox.getAppKey());
			sourceData.put("deviceId", securityBox.getDeviceID(true));
			sourceData.put("platformId", "0");

			String text = Base64Utils.encode(securityBox
					.getEncryptedSeedKey(false));
			params.put("seedKey", text);

			// Gson turns the map into a flat JSON object of four string fields; the key order
			// follows the HashMap and is not fixed.
			text = new Gson().toJson(sourceData);

			text = Base64Utils.encode(securityBox
					.encryptPayload(text.getBytes("UTF-8")));
			params.put("data", text);

			HttpURLConnection urlConnection = HttpConnectionManager
					.openConnection(CloudChannelConstants.get_SID_FETCH_URL(),
							params, "POST");
			if (urlConnection == null) {
				return null;
			}
			text = HttpConnectionManager.readContent(urlConnection);
			if (text == null) {
				return null;
			}
			try {
				JSONObject jsonObject = new JSONObject(text);
				if (jsonObject != null) {
					sid = jsonObject.getString("sid");
					// The sid arrives Base64 encoded and encrypted; ISO-8859-1 maps each decrypted
					// byte to exactly one char, so no byte is lost or replaced.
					text = new String(securityBox.decryptPayload(Base64Utils.decode(sid)),
							"ISO-8859-1");
					sid = text;
				}
			} catch (JSONException e) {
				Log.e("CloudChannel", "", e);
			}
		} catch (IOException e) {
			Log.e("CloudChannel", "", e);
		}
		return sid;
	}

}
