/*
 * Registers an account either by phone with an SMS code or by email, toggled by switchMode. In
 * phone mode, requestVerifyCode checks the number and runs CheckUserExistsRunnable; sendVerifyCode
 * makes a 6-character verifyCode and runs SendSmsCodeRunnable. register validates the fields for
 * the current mode and requires the entered phone and code to equal sentPhone and sentCode. It
 * then builds the URL-encoded query in registerParams and runs PhoneRegisterRunnable. Each network
 * step shows progressDialog first, and the package-visible fields are shared with the runnables
 * and RegisterByPhoneHandler. saveUserInfo stores the returned user in BaseApp's static fields and
 * its preferences.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.AlertDialogUtils;
import com.zenmevan.utils.DialogHelper;
import com.zenmevan.utils.RandomUtils;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;
import com.lantetro.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机注册
 */
public class RegisterByPhone extends Activity implements View.OnClickListener {

    EditText phoneInput, msgCodeInput, passwordInput, passwordAgainInput;
    private EditText emailInput;
    private RadioButton userTypeCommon, designerRadio;
    private LinearLayout phoneLayout, msgCodeLayout, emailLayout;
    ProgressDialog progressDialog;
    Context context;
    private String account, email, password, passwordAgain;
    /**
     * Query suffix starting with "?", built by register and read after PhoneRegisterRunnable is
     * queued.
     */
    String registerParams;
    /**
     * Set by sendVerifyCode before the SMS runnable is queued.
     */
    String verifyCode;// 验证码
    private boolean codeSent = false;
    // 注册时需要先判断获取验证码的手机是否与注册的手机对应
    String sentPhone = "", sentCode = "";
    private TextView switchModeText;
    private ImageButton registerButton, getMsgCodeButton;
    private CommomTopNav topNav;
    /**
     * switchMode only ever sets "PHONE" or "EMAIL"; register branches on the exact string "PHONE".
     */
    private String registerMode = "PHONE";
    Handler handler;

    /**
     * Step codes with distinct values 1, 2 and 3.
     */
    protected final int stepGetCode = 1, stepCheck = 2, stepRegister = 3;

    /**
     * The handler is created with the object, before onCreate.
     */
    public RegisterByPhone() {
        this.handler = new RegisterByPhoneHandler(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_register);
        context = this;
        initViews();
    }

    private void initViews() {
        topNav = (CommomTopNav) findViewById(R.id.registerByPhoneTitle);
        topNav.init(this, getResources().getString(R.string.registerTitle));
        userTypeCommon = (RadioButton) findViewById(R.id.rbUerTypeCommom);
        designerRadio = (RadioButton) findViewById(R.id.rbDesigner);
        phoneLayout = (LinearLayout) findViewById(R.id.llPhoneInput);
        msgCodeLayout = (LinearLayout) findViewById(R.id.llMsgPWDInput);
        emailLayout = (LinearLayout) findViewById(R.id.llEmailInput);
        phoneInput = (EditText) findViewById(R.id.edtPhoneInput);
        msgCodeInput = (EditText) findViewById(R.id.edtMsgPWD);
        getMsgCodeButton = (ImageButton) findViewById(R.id.ibGetMsgPWD);
        getMsgCodeButton.setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.edtEmailInput);
        passwordInput = (EditText) findViewById(R.id.edtPasswordInput);
        passwordAgainInput = (EditText) findViewById(R.id.edtPasswordInputAgain);
        registerButton = (ImageButton) findViewById(R.id.ibRegister);
        registerButton.setOnClickListener(this);
        switchModeText = (TextView) findViewById(R.id.tvRegisterByEmail);
        switchModeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Routes each click by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.ibGetMsgPWD:
                requestVerifyCode();
                break;
            case R.id.ibRegister:
                register();
                break;
            case R.id.tvRegisterByEmail:
                switchMode();
                break;
            default:
                break;
        }
    }

    /**
     * 手机注册与邮箱注册切换
     */
    private void switchMode() {
        // Email mode shows only the email row; phone mode shows the phone and SMS-code rows. The
        // password rows stay visible in both.
        if (registerMode.equals("PHONE")) {
            registerMode = "EMAIL";
            switchModeText.setText(getResources().getString(R.string.tvRegisterByPhone));
            emailLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            msgCodeLayout.setVisibility(View.GONE);

        } else {
            registerMode = "PHONE";
            switchModeText.setText(getResources().getString(R.string.tvRegisterByEmail));
            emailLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            msgCodeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
	 * 检查手机号输入，并检测该手机号是否已注册
	 */
	public void requestVerifyCode() {
		String phone = phoneInput.getText().toString().trim();
		// Checks only length after trimming the ends, not digits: "138 0000 0000" is 13 characters
		// and is rejected.
		if (StringUtils.isEmpty(phone) || phone.length() != 11) {
			AlertDialogUtils.showMessage(context, "温馨提示", "手机号输入有误,请检查！");
			phoneInput.requestFocus();
			return;
		}
		// 检测用户是否存在
		progressDialog = DialogHelper.showProgress(context, "", "正在检测用户是否注册...");
		// The progress dialog is shown before the existence check is queued with the validated
		// number.
		TaskExecutor.execute(new CheckUserExistsRunnable(this, phone));
	}

    /**
	 * 生成验证码并发送
	 */
	final void sendVerifyCode() {
        // The code is stored in the field before the runnable is queued.
        verifyCode = RandomUtils.randomCode(6, true, false);
		// The number is read again from the input rather than taken from requestVerifyCode.
		String phone = phoneInput.getText().toString().trim();
		TaskExecutor.execute(new SendSmsCodeRunnable(this, phone));
	}
	
	
    /**
     * 判断邮箱格式是否正确
     */
    public boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = email;
        // Compiled on every call; matches() requires the whole string to fit the pattern.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 用户注册 先判断输入手机号或邮箱，注册同密码的合法性情况。满足条件则发送请求至服务器
     */
    private void register() {
        // Both are reset on every attempt, so in phone mode email stays empty and is sent as an
        // empty parameter.
        account = "";
        email = "";
        password = passwordInput.getText().toString().trim();
        passwordAgain = passwordAgainInput.getText().toString().trim();
        if (registerMode.equals("PHONE")) {
            account = phoneInput.getText().toString().trim();
            if (StringUtils.isEmpty(account) || account.length() != 11) {
                AlertDialogUtils.showMessage(context, "温馨提示", "手机号输入有误,请检查！");
                phoneInput.requestFocus();
                return;
            }
            if (StringUtils.isEmpty(msgCodeInput.getText().toString().trim())) {
                AlertDialogUtils.showMessage(context, "温馨提示", "验证码不能为空！！");
                msgCodeInput.requestFocus();
                return;
            }
            // 判断验证码，获取验证码的手机号与注册的手机号是否相同
            if (!sentPhone.equals(phoneInput.getText().toString().trim())) {
                AlertDialogUtils.showMessage(context, "温馨提示", "请为该注册手机号获取验证码！！");
                return;
            }
            // The entered code is compared with sentCode, not with verifyCode.
            if (!sentCode.equals(msgCodeInput.getText().toString().trim())) {
                AlertDialogUtils.showMessage(context, "温馨提示", "请输入正确验证码，若未收到短信请重新获取验证码！");
                return;
            }

        } else {
            // In email mode the address becomes the account, so userName, nickname and email all
            // carry it.
            email = emailInput.getText().toString().trim();
            if (StringUtils.isEmpty(email) || !isEmailValid(email)) {
                AlertDialogUtils.showMessage(context, "温馨提示", "邮件地址输入有误，请检查");
                emailInput.requestFocus();
                return;
            }
            account = email;
        }
        String name = account;
        if (StringUtils.isEmpty(password)) {
            AlertDialogUtils.showMessage(context, "温馨提示", "密码不能为空！");
            passwordInput.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(passwordAgain)) {
            AlertDialogUtils.showMessage(context, "温馨提示", "密码不能为空！");
            passwordAgainInput.requestFocus();
            return;
        }
        // On a mismatch only the second field is cleared and focused.
        if (!password.equals(passwordAgain)) {
            AlertDialogUtils.showMessage(context, "温馨提示", "两次输入密码不相等，请确认");
            passwordAgainInput.setText("");
            passwordAgainInput.requestFocus();
            return;
        }
        try {
            // The two branches differ only in type: "5" when the designer radio is checked, else
            // "3". For phone 13800000000 with password "a b", the query begins
            // "?userName=13800000000&email=&pwd=a+b", since URLEncoder turns a space into "+".
            if (designerRadio.isChecked()) {
                registerParams = "?userName=" + URLEncoder.encode(account, "utf-8") + "&email=" + URLEncoder.encode(email, "utf-8")
                        + "&pwd=" + URLEncoder.encode(password, "utf-8") + "&pwd2=" + URLEncoder.encode(passwordAgain, "utf-8")
                        + "&type=" + "5" + "&nickname=" + URLEncoder.encode(account, "utf-8") + "&rtype=0";
            } else {
                registerParams = "?userName=" + URLEncoder.encode(account, "utf-8") + "&email=" + URLEncoder.encode(email, "utf-8")
                        + "&pwd=" + URLEncoder.encode(password, "utf-8") + "&pwd2=" + URLEncoder.encode(passwordAgain, "utf-8")
                        + "&type=" + "3" + "&nickname=" + URLEncoder.encode(account, "utf-8") + "&rtype=0";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The dialog is shown before the register request is queued.
        progressDialog = DialogHelper.showProgress(context, "", "正在注册...");
        TaskExecutor.execute(new PhoneRegisterRunnable(this));
    }


    /**
     * 保存用户信息
     * 
     * @param ui 用户UserInfo
     */
    protected void saveUserInfo(UserInfo ui) {
        // The stored userId comes from getVerification, and the static BaseApp fields are updated
        // before the preferences.
        BaseApp.userId = ui.getVerification();
        BaseApp.userInfo=ui;
        // Each optional field is stored as "" when the getter returns the text "null" or an empty
        // string; .equals is called on each result first, so every getter must return non-null.
        // userId and password are stored unchanged, and commit writes the values at once.
        BaseApp.preferences
                .edit()
                .putString("userId", BaseApp.userId)
                .putString("password", ui.getPassword())
                .putString(
                        "nickName",
                        (ui.getNickname().equals("null") || StringUtils.isEmpty(ui.getNickname())) ? ""
                                : ui.getNickname())
                .putString("type",
                        (ui.getType().equals("null") || StringUtils.isEmpty(ui.getType())) ? ""
                                : ui.getType())
                .putString("email",
                        (ui.getEmail().equals("null") || StringUtils.isEmpty(ui.getEmail())) ? "" : ui
                                .getEmail())
                .putString(
                        "mobileTelephone",
                        (ui.getMobileTelephone().equals("null") || StringUtils.isEmpty(ui
                                .getMobileTelephone())) ? "" : ui.getMobileTelephone())
                .putString("address",
                        (ui.getAddress().equals("null") || StringUtils.isEmpty(ui.getAddress())) ? ""
                                : ui.getAddress())
                .putString("credentials",
                        (ui.getCredentials().equals("null") || StringUtils.isEmpty(ui.getCredentials())) ? ""
                                : ui.getCredentials())
                .putString(
                        "realName",
                        (ui.getRealName().equals("null") || StringUtils.isEmpty(ui.getRealName())) ? ""
                                : ui.getRealName())
                .putString("sex",
                        (ui.getSex().equals("null") || StringUtils.isEmpty(ui.getSex())) ? "" : ui
                                .getSex())
                .putString("logoUrl",
                        (ui.getLogoUrl().equals("null") || StringUtils.isEmpty(ui.getLogoUrl())) ? ""
                                : ui.getLogoUrl())
                .putString("exp",
                        (ui.getExp().equals("null") || StringUtils.isEmpty(ui.getExp())) ? "" : ui
                                .getExp())
                .putString("expired",
                        (ui.getExpired().equals("null") || StringUtils.isEmpty(ui.getExpired())) ? ""
                                : ui.getExpired()).commit();
        // Logged after commit returns; its success result is not checked.
        Log.e("spUser.SaveSpUserInfo", "用户信息保存到本地了");
    }

}
