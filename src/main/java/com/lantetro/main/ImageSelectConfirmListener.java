package com.lantetro.main;

import android.view.View;

import com.zenmevan.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

class ImageSelectConfirmListener implements View.OnClickListener {

    final private ImageGridActivity activity;

    ImageSelectConfirmListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<String> paths = new ArrayList<>();
        for (String path : activity.adapter.selectedKeys.values()) {
            paths.add(path);
        }
        if (ImageUtils.enabled) {
            ImageUtils.enabled = false;
        }
        for (int i = 0; i < paths.size(); i++) {
            if (ImageUtils.paths.size() < ImageUtils.maxPhotos) {
                ImageUtils.paths.add(paths.get(i));
            }
        }
        activity.finish();
    }
}
