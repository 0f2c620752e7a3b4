package com.lantetro.main;

import android.graphics.Bitmap;
import android.os.Message;

import com.zenmevan.utils.ImageUtils;
import com.zenmevan.utils.LogUtils;
import com.lantetro.global.AppConfig;

import java.io.IOException;

class LoadImagesRunnable implements Runnable {

    final NewPostActivity activity;

    LoadImagesRunnable(NewPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (ImageUtils.loadedCount != ImageUtils.paths.size()) {
            try {
                String path = ImageUtils.paths.get(ImageUtils.loadedCount);
                System.out.println(path);
                Bitmap bitmap = ImageUtils.decodeSampled(path);
                if (bitmap == null) { // a file that is not a picture is dropped like a missing one
                    throw new IOException("not a picture: " + path);
                }
                ImageUtils.bitmaps.add(bitmap);
                String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                LogUtils.saveBitmap(bitmap, name + "");
                activity.imagePaths.add(AppConfig.photoDir + name + ".JPEG");
                ImageUtils.loadedCount++;
                Message msg = new Message();
                msg.arg1 = 4;
                activity.handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
                ImageUtils.paths.remove(ImageUtils.loadedCount);
            }
        }
        Message msg = new Message();
        msg.arg1 = 4;
        activity.handler.sendMessage(msg);
    }
}
