package com.lantetro.main;

import android.view.View;

/**
 * 功    能: 更新下载的进度
 */
class ProgressUpdateRunnable implements Runnable {

    final ApkDownloadRunnable downloadRunnable;

    ProgressUpdateRunnable(ApkDownloadRunnable downloadRunnable) {
        this.downloadRunnable = downloadRunnable;
    }

    @Override
    public void run() {
        downloadRunnable.task.progressBar.setProgress(downloadRunnable.task.progress);
        downloadRunnable.task.progressLayout.setVisibility(View.VISIBLE);
        downloadRunnable.task.progressText.setText(
                downloadRunnable.task.progress + "%");
        downloadRunnable.task.statusText.setText(
                downloadRunnable.task.progress + "/100");
    }
}
