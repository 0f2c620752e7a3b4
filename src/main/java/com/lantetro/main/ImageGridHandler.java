package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.ImageUtils;

class ImageGridHandler extends Handler {

    final private ImageGridActivity activity;

    ImageGridHandler(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(activity, "最多选择" + ImageUtils.maxPhotos + "张", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
}
