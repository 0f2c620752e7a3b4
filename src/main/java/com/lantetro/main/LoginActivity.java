/*
 * Signs a user in, either with a typed account name and password or through a third-party
 * platform. For an account login, the fields are URL-encoded into a query string and passed to
 * LoginTask, which calls the login endpoint and parses the JSON reply; on success it opens
 * MainActivity, stores the profile with saveUserInfo and closes this screen. A platform login
 * records the chosen platform in BaseApp.currentPlatform and the "platType" preference. It then
 * either logs in directly with an account that is already authorised, or starts authorisation,
 * whose callbacks post message codes back to handleMessage.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.AlertDialogUtils;
import com.zenmevan.utils.DialogHelper;
import com.zenmevan.utils.HttpManager;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;
import com.lantetro.model.UserInfo;
import com.lantetro.otherplatform.Taobao;
import com.taobao.tae.sdk.callback.CallbackContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginActivity
 * @Description: 登陆页
 */
public class LoginActivity extends Activity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {

	private EditText userNameEdit;
	private EditText passwordEdit;
	private TextView registerText;
	private TextView findPasswordText;
	private ImageButton loginButton;
	private CommomTopNav topNav;
	private RadioButton sinaRadio;
	private RadioButton qqRadio;
	private RadioButton taobaoRadio;
	Context context;
	/**
	 * Dialog for the platform flow; handleMessage dismisses it on cancel or error, and LoginTask
	 * uses its own separate dialog.
	 */
	ProgressDialog progressDialog;

	Handler handler = new LoginResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		context = LoginActivity.this;
		initViews();
	}

	private void initViews() {

		topNav = (CommomTopNav) this.findViewById(R.id.loginTitle);
		String topTitle = getResources().getString(R.string.loginTitle);
		topNav.init(LoginActivity.this, topTitle);

		userNameEdit = (EditText) this.findViewById(R.id.edtUserName);
		passwordEdit = (EditText) this.findViewById(R.id.edtPassword);
		registerText = (TextView) this.findViewById(R.id.tvRegister);
		findPasswordText = (TextView) this.findViewById(R.id.tvFindPassword);
		loginButton = (ImageButton) findViewById(R.id.ibLogin);
		sinaRadio = (RadioButton) this.findViewById(R.id.rbSinaLogin);
		qqRadio = (RadioButton) this.findViewById(R.id.rbQQLogin);
		taobaoRadio = (RadioButton) this.findViewById(R.id.rbTaobaoLogin);

		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(new RegisterClickListener(
				LoginActivity.this));
		findPasswordText.setOnClickListener(new ResetPasswordClickListener(
				LoginActivity.this));
		sinaRadio.setOnClickListener(this);
		qqRadio.setOnClickListener(this);
		taobaoRadio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibLogin:
			// A null current platform marks this as an account login, which is what LoginTask also
			// records on success.
			BaseApp.currentPlatform = null;
			loginWithAccount();
			break;
		case R.id.rbSinaLogin:
			loginWithPlatform(new SinaWeibo(LoginActivity.this));
			break;
		case R.id.rbQQLogin:
			loginWithPlatform(new QQ(LoginActivity.this));
			break;
		case R.id.rbTaobaoLogin:
			loginWithPlatform(new Taobao(LoginActivity.this));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results of activities started by the Taobao SDK so its login callback can fire.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * For an unauthorised platform, registers this activity as the action listener and calls
	 * showUser, whose outcome arrives through onComplete, onError or onCancel.
	 */
	private void loginWithPlatform(Platform platform) {
		/* 判断是否已经授权成功 */
		BaseApp.currentPlatform = platform;
		// Stores the platform name under "platType"; it becomes "0" after an account login and ""
		// after an authorisation error.
		BaseApp.preferences.edit()
				.putString("platType", BaseApp.currentPlatform.getName())
				.commit();
		progressDialog = DialogHelper.showProgress(context, "",
				"正在进行授权登陆操作...");
		// Not cancelable, so the dialog stays until code dismisses it.
		progressDialog.setCancelable(false);
		// Taobao keeps its own session instead of the platform's stored db, so its authorisation
		// is checked separately.
		if (platform.getName().equals("taobao")) {
			if (Taobao.session != null && Taobao.session.isLogin()) {
				String format = getString(R.string.logining, platform.getName());
				progressDialog.setMessage(format);
				Log.e("第三方用户登录", "第三方已授权,正在进行登陆");
				loginThirdParty();
			} else {
				Taobao.showLogin(this, new TaobaoLoginCallback(this));
			}
		} else if (platform.isValid()
				&& !TextUtils.isEmpty(platform.getDb().getUserId())) {
			// Already authorised with a stored user id, so authorisation is skipped and the login
			// request goes out at once.
			String format = getString(R.string.logining, platform.getName());
			progressDialog.setMessage(format);
			Log.e("第三方用户登录", "第三方已授权,正在进行登陆");
			loginThirdParty();
		} else {
			// 设置第三方登录监听
			platform.setPlatformActionListener(this);
			// 如果未被授权，重新授权
			platform.SSOSetting(false);
			// 获取用户资料
			platform.showUser(null);
		}
	}

	void checkUserExists(String userId) {
		// Runs on TaskExecutor instead of the UI thread; handleMessage calls it once authorisation
		// succeeds.
		TaskExecutor.execute(new UserExistCheckTask(this, userId));
	}

	final void registerThirdParty() {
		Log.e("第三方用户登录", "第三方授权成功之后,正在进行注册");
		// If encoding throws, the assignment never completes, so RegisterTask still runs with this
		// empty query.
		String params = "";
		try {
			if (BaseApp.currentPlatform.getName().equals("taobao")) {
				params = "?userName=" + Taobao.session.getUserId() + "&pwd="
						+ Taobao.session.getUserId() + "&pwd2="
						+ Taobao.session.getUserId() + "&type=3"
						+ "&nickname="
						+ URLEncoder.encode(Taobao.session.getUser().nick, "utf-8")
						+ "&rtype=1"
						+"&logourl="+Taobao.session.getUser().avatarUrl;
			} else {
				// The rtype value is "2" for QQ and "3" for any other ShareSDK platform; the
				// Taobao branch above sends "1".
				String type;
				if (BaseApp.currentPlatform.getName().equals(QQ.NAME)) {
					type = "2";
				}else{
					type = "3";
				}
				params = "?userName="
						+ BaseApp.currentPlatform.getDb().getUserId() + "&pwd="
						+ BaseApp.currentPlatform.getDb().getUserId() + "&pwd2="
						+ BaseApp.currentPlatform.getDb().getUserId()
						+ "&type=3" + "&nickname="
						+ URLEncoder.encode(BaseApp.currentPlatform.getDb().getUserName(), "utf-8")
						+ "&rtype=" + type
						+"&logourl="+BaseApp.currentPlatform.getDb().getUserIcon();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The request goes to RegisterTask and is not sent from this method.
		TaskExecutor.execute(new RegisterTask(this, params));
	}

	final void loginThirdParty() {
		Log.e("第三方用户登录", "第三方授权成功之后,正在进行登录");
		String params = "";
		// Both superName and superPassword carry the platform's user id, taken from the Taobao
		// session user or from the platform db.
		if (BaseApp.currentPlatform.getName().equals("taobao")) {
			params = "?superName=" + Taobao.session.getUser().id
					+ "&superPassword=" + Taobao.session.getUser().id;
		} else {
			params = "?superName=" + BaseApp.currentPlatform.getDb().getUserId()
					+ "&superPassword="+ BaseApp.currentPlatform.getDb().getUserId();
		}
		TaskExecutor.execute(new ThirdPartyLoginTask(this, params));
	}

	private void loginWithAccount() {
		// The name is checked before the password, so an empty name is reported even when both
		// fields are empty.
		String userNameTemp = userNameEdit.getText().toString();

		/* 判断输入的用户是否为空 */
		if (StringUtils.isEmpty(userNameTemp)) {
			userNameEdit.requestFocus();
			AlertDialogUtils.showMessage(context, "温馨提示", "用户名不能为空");
		} else {
			String pwdTemp = passwordEdit.getText().toString();
			if (StringUtils.isEmpty(pwdTemp)) {
				passwordEdit.requestFocus();

				AlertDialogUtils.showMessage(context, "温馨提示", "密码不能为空");
			} else {
				try {
					// URLEncoder turns reserved characters into escapes, e.g. "a&b c" becomes
					// "a%26b+c", so they cannot split the query.
					String params = "?superName=" + URLEncoder.encode(userNameTemp, "utf-8") + "&superPassword="
							+ URLEncoder.encode(pwdTemp, "utf-8");
					// Built on the UI thread, where AsyncTask requires it; its field initialisers
					// read the edit texts at this moment.
					new LoginTask()
							.execute(new String[] { params });
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 第三方信息获取回调
	 */

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action started by showUser is reported; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(3, this); // 取消授权
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The callback may not run on the UI thread; UIHandler delivers code 5 to
			// handleMessage, because this activity is the Handler.Callback passed in.
			UIHandler.sendEmptyMessage(5, this);// 授权成功
		}
		System.out.println(res);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(4, this); // 失败
		}
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 3, 4 and 5 match the ones posted by onCancel, onError and onComplete.
		switch (msg.what) {
		case 5: // 授权成功
			// Relies on BaseApp.currentPlatform, which loginWithPlatform set before showUser was
			// called.
			checkUserExists(BaseApp.currentPlatform.getDb().getUserId());
			Log.e("第三方用户登录", "第三方授权成功之后进行检查是否已注册");
			break;
		case 3: // 取消授权
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			break;
		case 4: // 授权失败
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			// Drops the stored authorisation, platform and preference, so the next tap starts
			// authorisation from scratch.
			BaseApp.currentPlatform.removeAccount();
			BaseApp.currentPlatform = null;
			BaseApp.preferences.edit().putString("platType", "").commit();
			break;
		case 1:
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
			break;
		case 2:
			// Code 2 expects msg.obj to hold the platform name that is formatted into the logining
			// string.
			Toast.makeText(this, getString(R.string.logining, msg.obj),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Returning false marks the message as not fully handled by this callback.
		return false;
	}

	/**
	 * Account login request: the query string built by loginWithAccount is sent in the background,
	 * and the reply is handled on the UI thread.
	 */
	private class LoginTask extends AsyncTask {
		private String userName = userNameEdit.getText().toString().trim();
		private String password = passwordEdit.getText().toString().trim();
		/**
		 * Shadows the activity's progressDialog, so this task shows and dismisses its own dialog.
		 */
		private ProgressDialog progressDialog = null;

		@Override
		protected Object doInBackground(Object... params) {
			return requestLogin((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoginResult((String) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogHelper.showProgress(context, "", "登录中...");
		}

		protected String requestLogin(String... params) {
			// params[0] already begins with "?", so it is appended directly to the endpoint path.
			String url = "http://203.0.113.1/home_app/appinterface/loginApp_frontend.do"
					+ params[0];
			return HttpManager.requestData(context, url);
		}

		protected void onLoginResult(String result) {
			super.onPostExecute(result);
			DialogHelper.dismissQuietly(progressDialog);
			// A null result means the HTTP request returned nothing, and the network-failure alert
			// is shown instead.
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// A missing "result" or "msg" key throws JSONException, which is caught here,
					// so nothing further happens: no navigation and no toast.
					boolean msgResult = object.getBoolean("result");
					String msg = object.getString("msg");
					if (msgResult) {
						// Success clears the platform and sets "platType" to "0" to mark an
						// account login.
						BaseApp.currentPlatform = null;
						BaseApp.preferences.edit().putString("platType", "0")
								.commit();
						startActivity(new Intent(context, MainActivity.class));
						UserInfo userInfo = new UserInfo();
						userInfo.setDatas(object);
						// Relative logo paths get the server prefix, e.g. "logo/a.png" becomes the
						// base address plus "logo/a.png", while empty or the literal "null"
						// becomes "".
						userInfo.setLogoUrl(StringUtils
								.isEmpty(userInfo.getLogoUrl()) ? ""
								: userInfo.getLogoUrl().equals("null") ? ""
										: "http://203.0.113.1/home_app/"
												+ userInfo.getLogoUrl());
						// Stores the untrimmed field text, not the trimmed copy held by the task.
						userInfo.setPassword(passwordEdit.getText().toString());
						saveUserInfo(userInfo);
						finish();
					}
					// The server's msg is toasted for both success and failure replies.
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				AlertDialogUtils.showMessage(context, "温馨提示", "网络连接失败");
			}
		}
	}

	/**
	 * Copies the profile into BaseApp and into preferences, turning each empty value or literal
	 * "null" string into "". Every getter must return non-null here, because equals is called on
	 * each value.
	 */
	protected void saveUserInfo(UserInfo userInfo) {
		// 保存登录
		BaseApp.userId = userInfo.getVerification();
		BaseApp.userInfo = userInfo;
		BaseApp.preferences
				.edit()
				.putString("userId", BaseApp.userId)
				.putString("password", userInfo.getPassword())
				.putString(
						"nickName",
						userInfo.getNickname().equals("null") ? "" : StringUtils.isEmpty(userInfo.getNickname())?"":userInfo.getNickname())
				.putString(
						"email",
						userInfo.getEmail().equals("null") ? "" : StringUtils.isEmpty(userInfo.getEmail())?"":userInfo.getEmail())
				.putString(
						"mobileTelephone",
						userInfo.getMobileTelephone().equals("null") ? "" : StringUtils.isEmpty(userInfo.getMobileTelephone())?"":userInfo.getMobileTelephone())
				.putString("type", userInfo.getType().equals("null") ? "" : StringUtils.isEmpty(userInfo.getType())?"":userInfo.getType())
				.putString("address",
						userInfo.getAddress().equals("null") ? "" : StringUtils.isEmpty(userInfo.getAddress())?"":userInfo.getAddress())
				.putString(
						"credentials",
						userInfo.getCredentials().equals("null") ? "" : StringUtils.isEmpty(userInfo.getCredentials())?"":userInfo.getCredentials())
				.putString(
						"realName",
						userInfo.getRealName().equals("null") ? "" : StringUtils.isEmpty(userInfo.getRealName())?"":userInfo.getRealName())
				.putString("sex", userInfo.getSex().equals("null") ? "" : StringUtils.isEmpty(userInfo.getSex())?"":userInfo.getSex())
				.putString("logoUrl",
						userInfo.getLogoUrl().equals("null") ? "" : StringUtils.isEmpty(userInfo.getLogoUrl())?"":userInfo.getLogoUrl())
				.putString("exp", userInfo.getExp().equals("null") ? "" : StringUtils.isEmpty(userInfo.getExp())?"":userInfo.getExp())
				.putString("expired",
						userInfo.getExpired().equals("null") ? "" : StringUtils.isEmpty(userInfo.getExpired())?"":userInfo.getExpired())
				.putString("post", userInfo.getPost().equals("null") ? "" : StringUtils.isEmpty(userInfo.getPost())?"":userInfo.getPost())
				.commit();
		// Runs only after commit has written all the fields in one batch.
		Log.e("spUser.SaveSpUserInfo", "用户信息保存到本地了");
	}
}
