/*
 * Opens the search results screen from the main screen. It builds the intent with the static
 * application context and starts it from the activity.
 */
package com.lantetro.main;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final private MainActivity activity;

    SearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity
                .startActivity(new Intent(MainActivity.appContext, SearchResultActivity.class));
    }
}
