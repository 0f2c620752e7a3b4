/*
 * Handles the choice in the photo-source dialog. Item 0 opens AlbumActivity, passing maxPhotos as
 * the limit. Item 1 starts the camera with a new file as its output when external storage is
 * available, and shows a toast otherwise. Any other index does nothing.
 */
package com.lantetro.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lantetro.global.AppConfig;

import java.io.File;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {

    final NewPostActivity activity;

    PhotoSourceDialogListener(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:// 图库
                Intent intent = new Intent(activity.context, AlbumActivity.class);
                intent.putExtra("count", activity.maxPhotos);
                activity.startActivity(intent);
                break;
            case 1:// 拍照
                Intent fromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera branch needs external storage, because the output file is created
                // under dicmPath.
                if (AppConfig.sdCardAvailable) {
                    File file = new File(activity.dicmPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The name is the current time in milliseconds, e.g. dicmPath/<millis>.jpg.
                    // Both the path and its Uri are kept on the activity so the picture can be
                    // found after the camera returns; with EXTRA_OUTPUT, the camera writes to this
                    // file.
                    activity.pendingImagePath = activity.dicmPath + File.separator
                            + System.currentTimeMillis() + ".jpg";
                    activity.imageUri = Uri.fromFile(new File(activity.pendingImagePath));
                    fromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            activity.imageUri);
                    // In the MediaStore API a value of 1 requests high quality.
                    fromCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // Request code 1 identifies this capture when the result comes back.
                    activity.startActivityForResult(fromCameraIntent, 1);
                } else {
                    Toast.makeText(activity.context, "请确保已插入SD卡", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
