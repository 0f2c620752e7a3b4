/*
 * Copies the listener's current percentage into the progress bar and two labels, and makes the
 * progress area visible. It reads the field when it runs, not when it was posted, so it shows the
 * latest value.
 */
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
        downloadRunnable.listener.progressBar.setProgress(downloadRunnable.listener.progress);
        downloadRunnable.listener.progressLayout.setVisibility(View.VISIBLE);
        downloadRunnable.listener.progressText.setText(
                downloadRunnable.listener.progress + "%");
        downloadRunnable.listener.statusText.setText(
                downloadRunnable.listener.progress + "/100");
    }
}
