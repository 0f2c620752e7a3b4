/*
 * Forwards a button's check to activity.onOptionChecked. Unchecking events are dropped, so each
 * toggle makes at most one call, for the button that was turned on.
 */
package com.lantetro.main;

import android.widget.CompoundButton;

class SearchResultCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SearchResultActivity activity;
    SearchResultCheckListener(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) activity.onOptionChecked(button);
    }
}
