/*
 * Passes only becoming-checked events to activity.onOptionChecked, with the changed button; a
 * button turning off causes no call at all.
 */
package com.lantetro.main;

import android.widget.CompoundButton;

class SearchResultCheckListenerSecond implements CompoundButton.OnCheckedChangeListener {

    final SearchResultActivity activity;
    SearchResultCheckListenerSecond(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) activity.onOptionChecked(button);
    }
}
