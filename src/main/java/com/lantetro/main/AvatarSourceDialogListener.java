/*
 * Handles the avatar source dialog. Item 0 opens a picker for any openable image. Item 1 launches
 * the camera and has it write into a new file under the activity's camera folder. Each path starts
 * an activity for result, with request code 0 for the picker and 1 for the camera.
 */
package com.lantetro.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lantetro.global.AppConfig;

import java.io.File;

class AvatarSourceDialogListener implements DialogInterface.OnClickListener {
	final MyIndividualInfoActivity activity;

	AvatarSourceDialogListener(MyIndividualInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.addCategory("android.intent.category.OPENABLE");
			intent.setType("image/*");
			this.activity.startActivityForResult(intent, 0);
			break;
		case 1:
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera path needs external storage. Without it, only a toast is shown and no
			// activity is started.
			if (AppConfig.sdCardAvailable) {
				File dicmFile = new File(this.activity.dicmDir);
				if (!dicmFile.exists()) {
					dicmFile.mkdirs();
				}
				// The path is stored on the activity before launch because the camera writes to
				// the Uri passed as EXTRA_OUTPUT. Each capture is named by the current time in
				// milliseconds plus .jpg, and the folder is created first if it is missing.
				this.activity.picturePath = this.activity.dicmDir + File.separator + System.currentTimeMillis() + ".jpg";
				activity.imageUri = Uri.fromFile(new File(this.activity.picturePath));

				intent.putExtra(MediaStore.EXTRA_OUTPUT, this.activity.imageUri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				this.activity.startActivityForResult(intent, 1);
			} else {
				Toast.makeText(this.activity.context, "请确保已插入SD卡", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
