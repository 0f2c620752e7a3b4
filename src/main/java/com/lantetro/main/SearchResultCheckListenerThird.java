/*
 * Calls activity.onOptionChecked with the button when, and only when, it becomes checked; the
 * unchecked side of a switch is ignored.
 */
package com.lantetro.main;

import android.widget.CompoundButton;

class SearchResultCheckListenerThird implements CompoundButton.OnCheckedChangeListener {

    final SearchResultActivity activity;
    SearchResultCheckListenerThird(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) activity.onOptionChecked(button);
    }
}
