/*
 * Starts paged loading from scroll events on the search result grid once the list reports that a
 * footer load may start.
 */
package com.lantetro.main;

import com.huewu.pla.lib.internal.PLA_AbsListView;

class FootLoadScrollListener implements PLA_AbsListView.OnScrollListener {
    final SearchResultDataActivity activity;

    FootLoadScrollListener(SearchResultDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 实现分页式加载
        if (activity.listView.isStartFootLoad()) {
            // 两次加载至少间隔3500毫秒
            if (System.currentTimeMillis() - activity.lastUpdate >= 3500) {
                // The gap is measured from the last trigger. With lastUpdate at 10000, a scroll at
                // 12000 is ignored and one at 13500 fires and resets lastUpdate.
                activity.listView.setFootRefresh();
                activity.lastUpdate = System.currentTimeMillis();
            }
        }
    }
}
