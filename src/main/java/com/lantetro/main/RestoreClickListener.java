/*
 * Button handler on the image viewer. It shows a short toast and then calls the reset on the
 * static dragImageView shared through ImageViewActivity.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.Toast;

class RestoreClickListener implements View.OnClickListener {

    final private ImageViewActivity activity;

    RestoreClickListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(ImageViewActivity.context, "dianji", Toast.LENGTH_SHORT).show();
        ImageViewActivity.dragImageView.ResotreOriginal(); // 按钮恢复原始大小
    }
}
