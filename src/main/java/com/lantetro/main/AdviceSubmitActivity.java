/*
 * Feedback screen: the top bar's commit button goes to AdviceSubmitListener, and submit encodes
 * the typed text, shows a progress dialog and queues AdviceSubmitRunnable on the shared pool. The
 * dialog and handler are package-visible fields so helper classes given this activity can reach
 * them.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.DialogHelper;
import com.lantetro.global.TaskExecutor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈
 */
public class AdviceSubmitActivity extends Activity {
	private CommomTopNav topNav;
	private EditText adviceInput;
	ProgressDialog progressDialog;
	Handler handler = new AdviceSubmitHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_advice);
		topNav = (CommomTopNav) findViewById(R.id.adviceTitle);
		topNav.init(this, "意见反馈", R.id.ibCommomCommit, new AdviceSubmitListener(this));
		adviceInput = (EditText) findViewById(R.id.edtAdviceInput);
	}

	/** 提交反馈内容 */
	void submit() throws UnsupportedEncodingException {
		// Trims, then URL-encodes as UTF-8, so "a b" becomes "a+b"; blank input still goes out as
		// an empty string.
		String data = URLEncoder.encode(adviceInput.getText().toString().trim(), "UTF-8");
		// Shown before the task is queued, so the dialog already exists when any reply comes back.
		progressDialog = DialogHelper.showProgress(this, "", "正在提交...");
		TaskExecutor.execute(new AdviceSubmitRunnable(this, data));
	}
}
