/*
 * Closes the update dialog and tells the user the download continues; cancelled is left unchanged,
 * so ApkDownloadRunnable keeps reading and writing.
 */
package com.lantetro.main;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 功    能: 后台下载
 */
class DownloadBackgroundClickListener implements DialogInterface.OnClickListener {

    final UpdateDialogListener listener;

    DownloadBackgroundClickListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(listener.handler.setting.context, "已在后台继续下载！", Toast.LENGTH_SHORT).show();
    }
}
