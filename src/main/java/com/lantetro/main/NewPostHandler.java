/*
 * Runs on the main thread and turns results from the upload and image-loading runnables into UI
 * changes, keyed by arg1: 0 and 1 report posting, 2 and 3 report a contribution, 4 rebuilds the
 * photo grid and 5 logs a load failure. A shown progress dialog is dismissed first, whatever the
 * code.
 */
package com.lantetro.main;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zenmevan.utils.ImageUtils;

class NewPostHandler extends Handler {

    final NewPostActivity activity;

    NewPostHandler(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (msg.arg1 == 0) {
            Toast.makeText(activity.context, "发布成功!", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (msg.arg1 == 1) {
            Toast.makeText(activity.context, "发布失败!", Toast.LENGTH_SHORT).show();
        } else if (msg.arg1 == 2) {
            Toast.makeText(activity.context, "投稿成功!", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (msg.arg1 == 3) {
            Toast.makeText(activity.context, "投稿失败，请重试!", Toast.LENGTH_SHORT).show();
        } else if (msg.arg1 == 4) {
            // Rebuilt from ImageUtils.bitmaps plus a trailing add-image tile, so the grid has one
            // more entry than there are pictures; SubmitClickListener subtracts that tile.
            activity.bitmaps.clear();
            activity.bitmaps.addAll(ImageUtils.bitmaps);
            activity.bitmaps.add(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ibaddimg));
            activity.imageAdapter.notifyDataSetChanged();
        } else if (msg.arg1 == 5) {
            Log.e("加载所选图片", "失败");
        }
    }
}
