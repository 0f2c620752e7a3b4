/*
 * Runs a password-reset screen where the user picks phone or email mode through a radio group.
 * Tapping the get-code button checks the phone field, disables the button, shows a 60 countdown,
 * schedules countdownTask one second later and starts a background registration check behind a
 * progress dialog. Tapping reset validates the chosen mode's input, builds a URL-encoded query and
 * runs ResetPasswordRunnable on TaskExecutor behind a second progress dialog. Each background
 * runnable and the handler receives this activity, and in phone mode the reset check reads the
 * code and account held by the handler.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.DialogHelper;
import com.zenmevan.utils.RandomUtils;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetPasswordActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Set to the activity in onCreate and used for every toast and progress dialog shown here.
	 */
	Context context;
	/**
	 * Reassigned by both checkRegistered and the reset branch, so it refers only to the most
	 * recently shown dialog.
	 */
	ProgressDialog progressDialog;
	TextView timeText;
	LinearLayout phoneLayout, emailLayout;
	EditText phoneInput;
	ImageButton getMsgPwdButton;
	/**
	 * Remaining seconds shown in timeText: 60 when a code is requested, -1 after startCountdown.
	 */
	int countdown;
	RadioButton byPhoneButton;
	String verifyCode;
	private CommomTopNav topNav;
	private ImageButton resetButton;
	private RadioGroup byWhatGroup;
	private RadioButton byEmailButton;
	private EditText userNameInput;
	private EditText msgPwdInput;
	private EditText emailInput;
	
	protected final int stateOne = 1;
	protected final int stateTwo = 2;
	protected final int stateThree = 3;
	
	/**
	 * Phone-mode reset compares the typed code and number with this handler's verifyCode and
	 * enteredAccount, not with this activity's fields.
	 */
	ResetPasswordHandler handler = new ResetPasswordHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_resetpassword);
		context = this;
		initViews();
	}

	private void initViews() {
		topNav = (CommomTopNav)findViewById(R.id.ResetTitle);
		topNav.init(this, getResources().getString(
				R.string.ResetTitle));
		
		byWhatGroup = (RadioGroup) findViewById(R.id.rgByWhat);
		byPhoneButton = (RadioButton) findViewById(R.id.rbByPhone);
		byEmailButton = (RadioButton) findViewById(R.id.rbByEmail);
		phoneLayout = (LinearLayout) findViewById(R.id.llByPhone);
		emailLayout = (LinearLayout) findViewById(R.id.llByEmail);
		
		userNameInput  =(EditText)findViewById(R.id.edtUserNameInput);
		phoneInput = (EditText) findViewById(R.id.edtPhoneInput);
		msgPwdInput = (EditText) findViewById(R.id.edtMsgPWD);

		getMsgPwdButton = (ImageButton) findViewById(R.id.ibGetMsgPWD);
		getMsgPwdButton.setOnClickListener(this);
		
		timeText = (TextView) findViewById(R.id.tvTime);
		
		emailInput = (EditText) findViewById(R.id.edtEmailInput);
		resetButton = (ImageButton)findViewById(R.id.ibReset);
		resetButton.setOnClickListener(this);
		
    	// The reset branch of onClick reads byPhoneButton.isChecked() directly to choose its mode,
    	// whatever this listener does to the layouts.
    	byWhatGroup.setOnCheckedChangeListener(new ResetModeChangeListener(this));
	}

	/**
	 * Sets countdown to -1 and posts countdownTask with no delay, unlike the one-second delay used
	 * when a code is requested.
	 */
	final void startCountdown() {
		countdown = -1;
		handler.post(countdownTask);
	}
	
	/**
	 * A single Runnable instance built at construction, so each post and postDelayed here
	 * schedules the same object.
	 */
	private Runnable countdownTask=new CountdownRunnable(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibGetMsgPWD:
			String phoneNum = phoneInput.getText().toString().trim();
			// Only the trimmed length is checked, so any 11 characters pass, digits or not.
			if (StringUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
				Toast.makeText(context, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				phoneInput.requestFocus();
				return;
			}
			
			// The countdown UI starts before the registration check, so the button stays disabled
			// even if that check later fails.
			countdown = 60;
			getMsgPwdButton.setEnabled(false);
			getMsgPwdButton
					.setBackgroundResource(R.drawable.imgbtn_getmsgpwd_pressed);
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(countdown + "");
			handler.postDelayed(countdownTask, 1000);
			
			checkRegistered();
			break;
		case R.id.ibReset:			
			String params="";
			if(byPhoneButton.isChecked()){
				String phoneText = phoneInput.getText().toString().trim();
				if (StringUtils.isEmpty(phoneText) || phoneText.length() != 11) {
					Toast.makeText(context, "请输入正确的手机号！",
							Toast.LENGTH_SHORT).show();
					phoneInput.requestFocus();
					return;
				}
				
				String msgPwdText = msgPwdInput.getText().toString().trim();
				if (StringUtils.isEmpty(msgPwdText)) {
					Toast.makeText(context, "请输入短信验证码！",
							Toast.LENGTH_SHORT).show();
					msgPwdInput.requestFocus();
					return;
				}
					
				// Both the code and the phone number must match what the handler holds, so editing
				// the number after requesting a code rejects even a correct code.
				if(!msgPwdText.equals(handler.verifyCode) || !phoneText.equals(handler.enteredAccount)){
					Toast.makeText(context, "请输入正确的短信验证码，若已失效，请重新获取验证码！",
							Toast.LENGTH_SHORT).show();
					msgPwdInput.requestFocus();
					return;
				}
				
				// UTF-8 is always supported by Java, so params is in practice always set here.
				try {
					params= "?phonenum="+URLEncoder.encode(phoneText, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				String emailText = emailInput.getText().toString().trim();
				// An email only needs to be non-empty and contain "@", so "a@" passes.
				if (StringUtils.isEmpty(emailText) || !emailText.contains("@")) {
					Toast.makeText(context, "请输入正确Email！",
							Toast.LENGTH_SHORT).show();
					emailInput.requestFocus();
					return;
				}
				
				try {
					params = "?email="+URLEncoder.encode(emailText, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			String url = "http://203.0.113.10/home_app/appinterface/efficacyEmail_frontend.do"+params;
			progressDialog = DialogHelper.showProgress(context, "",
					"正在重置密码...");
			
			TaskExecutor.execute(new ResetPasswordRunnable(this, url));
			break;
		}
	}
	
	/**
	 * Makes a new six-character code with RandomUtils and passes the trimmed phone number to
	 * SendResetSmsRunnable.
	 */
	protected void fetchVerifyCode(){
	    verifyCode = RandomUtils.randomString(6, true, false);
	    String phoneNum = phoneInput.getText().toString().trim();
			
		TaskExecutor.execute(new SendResetSmsRunnable(this, phoneNum));
	}
	
	private void checkRegistered() {
		// The phone field doubles as the user name for the registration check.
		String userName = phoneInput.getText().toString().trim();
		
		progressDialog = DialogHelper.showProgress(context, "",
				"正在检测用户是否注册...");
		TaskExecutor.execute(new CheckResetUserRunnable(this, userName));
	}
}
