package com.lantetro.main;

import android.widget.CompoundButton;

class SearchResultCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SearchResultActivity activity;
    SearchResultCheckListener(SearchResultActivity sites) {
        super();
        activity = sites;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) activity.onOptionChecked(button);
    }
}
