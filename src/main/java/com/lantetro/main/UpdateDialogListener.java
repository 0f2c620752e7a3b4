/*
 * Confirm action of the update dialog. On click it sets the APK target path, builds a
 * non-cancelable progress dialog from a custom layout and starts the download in the background.
 * The view references, the cancelled flag and the progress count are package-visible state held
 * here, and the cancel button sets cancelled through this object.
 */
package com.lantetro.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetro.global.AppConfig;
import com.lantetro.global.TaskExecutor;

class UpdateDialogListener implements DialogInterface.OnClickListener {
	private final String apkUrl;
	ProgressBar progressBar;
	RelativeLayout progressLayout;
	TextView progressText;
	TextView statusText;
	/**
	 * Starts false and is set to true by the cancel button.
	 */
	boolean cancelled;
	AlertDialog dialog;
	final MySettingUpdateHandler handler;
	/**
	 * Starts at 0 for each update confirmation.
	 */
	int progress;

	UpdateDialogListener(MySettingUpdateHandler handler, String apkUrl) {
		this.handler = handler;
		this.apkUrl = apkUrl;
		this.progress = 0;
	}

	public void onClick(DialogInterface dialog, int which) {
		startDownload();
	}

	private void startDownload() {
		// The file is named after the app name resource, so an app named Foo is saved as Foo.apk
		// in the download directory, and every download reuses that same path.
		this.handler.setting.apkPath = (AppConfig.downloadDir + this.handler.setting.context
				.getResources().getString(R.string.app_name) + ".apk");

		AlertDialog.Builder progressBuilder = new AlertDialog.Builder(
				this.handler.setting.context);
		progressBuilder.setTitle("正在下载，请稍后...");
		View layout = LayoutInflater.from(this.handler.setting.context).inflate(
				R.layout.act_download_progress, null);
		progressBuilder.setView(layout);

		this.progressBar = ((ProgressBar) layout
				.findViewById(R.id.notificationProgress));
		this.progressLayout = ((RelativeLayout) layout
				.findViewById(R.id.rlDownProgress));
		this.progressText = ((TextView) layout.findViewById(R.id.tvProgress));
		this.statusText = ((TextView) layout
				.findViewById(R.id.tvProgressStatus));
		progressBuilder.setNegativeButton("取消",
				new CancelDownloadListener(this));

		progressBuilder.setNeutralButton("隐藏",
				new DownloadBackgroundClickListener(this));
		// Not cancelable, so the dialog can only be left through its Cancel or Hide buttons.
		progressBuilder.setCancelable(false);
		this.dialog = progressBuilder.create();
		this.dialog.show();
		// The download starts only after the views are found and the dialog is shown, because the
		// task receives this listener with those fields already set.
		TaskExecutor.execute(new ApkDownloadRunnable(this, this.apkUrl));
	}
}
