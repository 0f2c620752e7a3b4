/*
 * Password-change screen: it binds the three password boxes and hands the top bar's commit button
 * to ChangePsdSubmitListener. The fields are package-visible, so that listener and
 * ChangePsdHandler, both given this activity, can read the inputs, the context and the dialog.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.android.wight.CommomTopNav;

/**
 * 修改密码
 */
public class ChangePsdActivity extends Activity {
	Context context;
	private CommomTopNav topNav;
	EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	ProgressDialog progressDialog;
	/**
	 * Built during field initialisation with this, so the handler exists before onCreate runs.
	 */
	Handler handler = new ChangePsdHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_changepsd);
		context = this;
		topNav = (CommomTopNav) findViewById(R.id.changePsdTitle);
		topNav.init(this, "修改密码", R.id.ibCommomCommit, new ChangePsdSubmitListener(this));
		oldPasswordInput = (EditText) findViewById(R.id.edtOldPassword);
		newPasswordInput = (EditText) findViewById(R.id.edtNewPassword);
		confirmPasswordInput = (EditText) findViewById(R.id.edtConfirmPassword);
	}
}
