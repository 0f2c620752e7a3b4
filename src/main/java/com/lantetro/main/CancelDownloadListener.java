/*
 * Cancel button of the download progress dialog. It closes the dialog, sets the cancelled flag on
 * the owning UpdateDialogListener and shows a toast saying the download was cancelled.
 */
package com.lantetro.main;

import android.content.DialogInterface;
import android.widget.Toast;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateDialogListener listener;

	CancelDownloadListener(UpdateDialogListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.listener.cancelled = true;
		Toast.makeText(this.listener.handler.setting.context, "已取消下载！",
				Toast.LENGTH_SHORT).show();
	}
}
