/*
 * Closes the search result screen when the attached view is clicked, by finishing the activity it
 * holds.
 */
package com.lantetro.main;

import android.view.View;

/**
 * 后退
 */
class BackClickListener implements View.OnClickListener{
    final SearchResultDataActivity activity;
    BackClickListener(SearchResultDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
