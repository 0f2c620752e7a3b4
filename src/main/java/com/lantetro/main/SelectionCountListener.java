/*
 * Keeps the image grid's confirm button label in step with the adapter's selection count; for
 * example, a count of 3 shows "完成(已选择3)".
 */
package com.lantetro.main;

import com.android.ui.adapter.ImageGridAdapter;

class SelectionCountListener implements ImageGridAdapter.OnSelectChangeListener {

    final private ImageGridActivity activity;

    SelectionCountListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectCountChanged(int count) {
        activity.confirmButton.setText("完成(已选择" + count + ")");
    }
}
