/*
 * The settings menu. Four rows open other screens: advice submission, Q&A, feature description and
 * statements. The update row shows a progress dialog and calls checkUpdate, which reads the
 * installed version code and name and starts VersionCheckRunnable on a new thread with this
 * activity. MySettingUpdateHandler is built with this activity. installApk opens the file at
 * apkPath with the system package installer.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.DialogHelper;
import com.zenmevan.utils.PackageUtils;

import java.io.File;

public class MySetting extends Activity implements View.OnClickListener {
	
	Context context;
	private CommomTopNav topNav;
	private RelativeLayout adviceLayout;
	private RelativeLayout questionLayout;
	private RelativeLayout functionLayout;
	private RelativeLayout updateLayout;
	protected AlertDialog dialog;
	private RelativeLayout statementLayout;
	String localVersionName; // 本地版本名称
	/**
	 * Static, so other classes can read the installed version code without an instance. It stays 0
	 * until checkUpdate reads it.
	 */
	public static int localVersionCode = 0; // 本地版本号
	String apkPath; // 安装包路径
	/**
	 * Static and public; this class never assigns it.
	 */
	public static String downloadUrl; // 新版本下载地址

	public static int unusedVersionFlag = 1;

	ProgressDialog progressDialog;

	private final int updateMode = 1;

	/**
	 * 消息处理器
	 * 
	 * @see MySettingUpdateHandler
	 */
	Handler handler = new MySettingUpdateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		context = this;
		initViews();
	}
	
	private void initViews() {
		topNav = (CommomTopNav)findViewById(R.id.settingTitle);
		topNav.init(this, getResources().getString(R.string.setting_Setting));
		adviceLayout = (RelativeLayout) findViewById(R.id.rlMyAdvice);
		adviceLayout.setOnClickListener(this);
		questionLayout = (RelativeLayout) findViewById(R.id.rlMyQustion);
		questionLayout.setOnClickListener(this);
		functionLayout = (RelativeLayout) findViewById(R.id.rlMyFunction);
		functionLayout.setOnClickListener(this);
		updateLayout = (RelativeLayout) findViewById(R.id.rlMyUpdate);
		updateLayout.setOnClickListener(this);
		statementLayout = (RelativeLayout) findViewById(R.id.rlMySatement);
		statementLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMyAdvice://提交建议 
			Intent adviceIntent = new Intent(context, AdviceSubmitActivity.class);
			startActivity(adviceIntent);
			break;
		case R.id.rlMyQustion: //Q&A
			Intent qIntent = new Intent(context, MyQuestionActivity.class);
			startActivity(qIntent);
			break;
		case R.id.rlMyFunction: //功能详解
			Intent fIntent = new Intent(context, MyFunctionDesActivity.class);
			startActivity(fIntent);
			break;
		case R.id.rlMyUpdate: //检查更新 
			// The dialog is shown before the check starts and is held in a field so code outside
			// this method can dismiss it.
			progressDialog = DialogHelper.showProgress(context, "", "正在检测新版本...");
			checkUpdate();
			break;
		case R.id.rlMySatement: //相关声明
			Intent sIntent = new Intent(context, MyStatementActivity.class);
			startActivity(sIntent);
			break;
		default:
			break;
		}
	}
	
	private void checkUpdate() {
		try {
			// If the package lookup fails, both values keep their previous contents, and the
			// version check still starts.
			localVersionCode = PackageUtils
					.getVersionCode(this.context);
			localVersionName = PackageUtils
					.getVersionName(this.context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The check runs on a plain background thread, not on TaskExecutor like the page loads.
		new Thread(new VersionCheckRunnable(this)).start();
	}
	
	/** 安装新版本 */
	final void installApk() {
		Log.e("downloadProgress", "安装" + apkPath);
		// apkPath must already hold a file path; this method does not set it.
		Uri uri = Uri.fromFile(new File(apkPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Sets the new-task flag on the install intent before it is started.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The APK MIME type routes the intent to the system package installer.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
