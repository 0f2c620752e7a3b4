/*
 * On pull-down refresh, resets the search to page 1 before reloading with 3, which makes
 * SearchResultDataHandler build a new adapter.
 */
package com.lantetro.main;

import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

/** headerView刷新事件 */
class HeaderRefreshListener implements MultiColumnPullToRefreshListView.OnRefreshListener{
    final SearchResultDataActivity activity;

    HeaderRefreshListener(SearchResultDataActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.loadData(3);
    }
}
