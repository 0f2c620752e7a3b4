/*
 * Handles the footer pull on the hot-sales grid by asking the fragment for the next page, using
 * its current pageNumber and pageSize in load-more mode so the results are appended to the
 * adapter.
 */
package com.lantetro.fragments;

import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

class HotSalesFootRefreshListener implements
		MultiColumnPullToRefreshListView.OnFootRefreshListener {

	final HotSalesFragment fragment;

	HotSalesFootRefreshListener(HotSalesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFootRefresh() {
		fragment.requestPage("http://203.0.113.10/home_app/appinterface/getHotSaleHomes_frontend.do",
				"page=" + fragment.pageNumber + "&size=" + fragment.pageSize,
				fragment.MODE_LOAD_MORE);
	}
}
