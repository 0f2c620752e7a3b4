/*
 * Measures the status bar once after layout and gives the drag image view the usable screen size.
 */
package com.lantetro.main;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class ScreenSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final private ImageViewActivity activity;

    ScreenSizeListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {

        // Zero means the status bar has not been measured yet. For example, a 1920-pixel screen
        // with a visible-frame top of 72 gives the view a height of 1848, and later layouts skip
        // this block.
        if (activity.statusBarHeight == 0) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            activity.statusBarHeight = rect.top;
            ImageViewActivity.dragImageView.setScreen_H(ImageViewActivity.screenHeight
                    - activity.statusBarHeight);
            ImageViewActivity.dragImageView.setScreen_W(ImageViewActivity.screenWidth);

        }

    }
}
