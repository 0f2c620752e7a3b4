package com.lantetro.main;

import android.widget.CompoundButton;

class SearchResultCheckListenerSecond implements CompoundButton.OnCheckedChangeListener {

    final SearchResultActivity activity;
    SearchResultCheckListenerSecond(SearchResultActivity sites) {
        super();
        activity = sites;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) activity.onOptionChecked(button);
    }
}
