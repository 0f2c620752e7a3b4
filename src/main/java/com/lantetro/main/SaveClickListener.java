/*
 * Reloads the data of the currently selected element for the shown design. It depends on
 * ElementClickListener having set selectedElement first.
 */
package com.lantetro.main;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final private HomeDesigndetail activity;

    SaveClickListener(HomeDesigndetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadElement(activity.detail.getId(), activity.selectedElement);
    }
}
