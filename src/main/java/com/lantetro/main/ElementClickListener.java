/*
 * Handles a tap on one element row of the design detail screen. It paints that row red and every
 * other row white, records the element as the activity's current selection, and asks the activity
 * to load data for it. Each listener is bound to one row and one element when it is built.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.LinearLayout;

import com.lantetro.model.YuanSu;

class ElementClickListener implements View.OnClickListener {

    final private HomeDesigndetail activity;
    private final LinearLayout layout;
    private final YuanSu element;

    ElementClickListener(HomeDesigndetail activity, LinearLayout layout, YuanSu element) {
        this.activity = activity;
        this.layout = layout;
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        highlightSelected(layout);
        // The selection is set before loading so that SaveClickListener can reload the same
        // element later.
        activity.selectedElement = element;
        activity.loadElement(activity.detail.getId(), element);
    }

    /**
     * Compares each row with the row given at construction, not with the clicked view. Every child
     * of elementContainer must be a LinearLayout, or the cast fails.
     */
    private void highlightSelected(View view) {
        if (activity.elementContainer.getChildCount() > 0) {
            for (int i = 0; i < activity.elementContainer.getChildCount(); i++) {
                LinearLayout layout = (LinearLayout) activity.elementContainer.getChildAt(i);
                if (layout.equals(view)) {
                    layout.setBackgroundResource(android.R.color.holo_red_light);
                } else {
                    layout.setBackgroundResource(android.R.color.white);
                }
            }
        }
    }
}
