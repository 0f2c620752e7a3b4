/*
 * Works like the other search result check listeners: only a change to checked reaches
 * onOptionChecked, along with the button that changed.
 */
package com.lantetro.main;

import android.widget.CompoundButton;

class SearchResultCheckListenerFourth implements CompoundButton.OnCheckedChangeListener {

    final SearchResultActivity activity;
    SearchResultCheckListenerFourth(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) activity.onOptionChecked(button);
    }
}
