package com.lantetro.main;

import android.widget.CompoundButton;

class SearchResultCheckListenerFourth implements CompoundButton.OnCheckedChangeListener {

    final SearchResultActivity activity;
    SearchResultCheckListenerFourth(SearchResultActivity sites) {
        super();
        activity = sites;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) activity.onOptionChecked(button);
    }
}
