/*
 * Retries the search when clicked, passing 5, which ends the header refresh and appends any rows
 * to the current adapter.
 */
package com.lantetro.main;

import android.view.View;

class SearchRetryListener implements View.OnClickListener{
        final SearchResultDataActivity activity;
        SearchRetryListener(SearchResultDataActivity activity) {
            this.activity = activity;
        }
        @Override
		public void onClick(View v) {
			activity.loadData(5);
		}
    }
