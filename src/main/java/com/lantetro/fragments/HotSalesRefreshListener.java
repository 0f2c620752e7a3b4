/*
 * Handles the pull-down on the hot-sales grid by restarting the paging: it resets pageNumber to 1
 * and requests that first page in refresh mode, so the handler replaces the adapter's contents.
 */
package com.lantetro.fragments;

import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

class HotSalesRefreshListener implements
		MultiColumnPullToRefreshListView.OnRefreshListener {
	final HotSalesFragment fragment;

	HotSalesRefreshListener(HotSalesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.pageNumber = 1;
		fragment.requestPage("http://203.0.113.10/home_app/appinterface/getHotSaleHomes_frontend.do",
				"page=" + fragment.pageNumber + "&size=" + fragment.pageSize,
				fragment.MODE_REFRESH);
	}
}
