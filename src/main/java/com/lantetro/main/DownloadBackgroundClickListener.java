package com.lantetro.main;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 功    能: 后台下载
 */
class DownloadBackgroundClickListener implements DialogInterface.OnClickListener {

    final UpdateDialogListener task;

    DownloadBackgroundClickListener(UpdateDialogListener task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(task.handler.setting.context, "已在后台继续下载！", Toast.LENGTH_SHORT).show();
    }
}
