/*
 * Finishes the search result screen when the attached view is clicked, the same action as the back
 * listener.
 */
package com.lantetro.main;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
    final SearchResultDataActivity activity;

    CloseClickListener(SearchResultDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
