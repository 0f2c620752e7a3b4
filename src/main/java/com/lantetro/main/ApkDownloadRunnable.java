/*
 * Downloads the update package over HTTP into the settings screen's apkPath on a background
 * thread, and reports progress after every read. Each chunk updates the listener's shared progress
 * field and posts a ProgressUpdateRunnable to the UI thread. A read that returns zero or fewer
 * bytes posts DownloadCompleteRunnable, which starts installation. Setting listener.cancelled from
 * another thread stops the loop after the current chunk.
 */
package com.lantetro.main;

import android.util.Log;

import com.lantetro.global.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 功    能: 更新线程
 */
class ApkDownloadRunnable implements Runnable {

    final UpdateDialogListener listener;

    private final String downLoadUrl;


    ApkDownloadRunnable(UpdateDialogListener listener, String downLoadUrl) {
        this.listener = listener;
        this.downLoadUrl = downLoadUrl;
    }

    @Override
    public void run() {
        URL url;
        try {
            // downLoadUrl is appended to a fixed base address, so it must be a path relative to
            // that base.
            url = new URL("http://203.0.113.10/home_app/" + downLoadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            // The download directory is created before the output stream is opened.
            File file = new File(AppConfig.downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File apkFile = new File(listener.handler.setting.apkPath);
            FileOutputStream fos = new FileOutputStream(apkFile);
            int count = 0;
            byte buf[] = new byte[1024];
            do {
                int numRead = is.read(buf);
                count += numRead;
                // Percentage of the advertised length, e.g. 512000 of 1024000 bytes gives 50.
                listener.progress = (int) (((float) count / length) * 100);
                Log.e("downloadProgress", listener.progress + "/100");
                //更新进度
                listener.handler.setting.runOnUiThread(new ProgressUpdateRunnable(this));

                // read returns -1 at end of stream; the completion runnable is posted and the loop
                // left without writing.
                if (numRead <= 0) {
                    // 下载完成
                    listener.handler.setting.runOnUiThread(new DownloadCompleteRunnable(this));
                    break;
                }
                fos.write(buf, 0, numRead);
            } while (!listener.cancelled);//点击取消就停止下载.
            fos.close();
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
