/*
 * Runs on the UI thread once the download loop reaches end of stream. It closes the progress
 * dialog if there is one, shows where the file was saved and asks the settings screen to install
 * it.
 */
package com.lantetro.main;

import android.util.Log;
import android.widget.Toast;

import com.lantetro.global.AppConfig;

/**
 * 文 件 名: DownloadCompleteRunnable.java
 * 功    能: 下载完成
 */
class DownloadCompleteRunnable implements Runnable {

    final ApkDownloadRunnable downloadRunnable;

    DownloadCompleteRunnable(ApkDownloadRunnable downloadRunnable) {
        this.downloadRunnable = downloadRunnable;
    }

    @Override
    public void run() {
        // The null check lets this run whether or not a dialog was created.
        if (null != downloadRunnable.listener.dialog) {
            downloadRunnable.listener.dialog.dismiss();    //关闭自定义的对话框
        }

        Toast.makeText(downloadRunnable.listener.handler.setting.context, "下载完成，已保存在：" + AppConfig.downloadDir, Toast.LENGTH_SHORT).show();
        Log.e("downloadProgress", "开始安装");
        downloadRunnable.listener.handler.setting.installApk();
    }
}
