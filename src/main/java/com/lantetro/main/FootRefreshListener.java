/*
 * Loads the next search result page when the footer refreshes, passing 4, which
 * SearchResultDataHandler treats as a footer load.
 */
package com.lantetro.main;

import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

/** footVIew刷新事件 */
class FootRefreshListener implements MultiColumnPullToRefreshListView.OnFootRefreshListener{
    final SearchResultDataActivity activity;

    FootRefreshListener(SearchResultDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFootRefresh() {
        activity.loadData(4);
    }
}
