/*
 * Handles scrolling on the hot-sales grid: on every scroll callback it asks the list whether foot
 * loading should begin and, if so, triggers the list's footer refresh.
 */
package com.lantetro.fragments;

import com.huewu.pla.lib.internal.PLA_AbsListView;

class HotSalesScrollListener implements PLA_AbsListView.OnScrollListener {

	final HotSalesFragment fragment;

	HotSalesScrollListener(HotSalesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后的条目是否是footview
		if (fragment.listView.isStartFootLoad()) {
			fragment.listView.setFootRefresh();
		}

	}
}
