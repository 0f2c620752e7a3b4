package com.lantetro.main;

import android.content.DialogInterface;

import com.zenmevan.utils.ImageUtils;

class DeletePhotoClickListener implements DialogInterface.OnClickListener {

    final NewPostActivity activity;

    private final int position;

    DeletePhotoClickListener(NewPostActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bitmaps.remove(position);
        activity.imagePaths.remove(position);
        ImageUtils.bitmaps.remove(position);
        ImageUtils.paths.remove(position);
        ImageUtils.loadedCount--;
        activity.imageAdapter.notifyDataSetChanged();
    }
}
