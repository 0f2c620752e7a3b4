/*
 * Answers a pull-down on the list by resetting the showing tab's page counter to 1 and requesting
 * that first page in load mode 1, so HomeHandler replaces the tab's adapter instead of appending.
 */
package com.lantetro.fragments;

import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

class RefreshListener implements MultiColumnPullToRefreshListView.OnRefreshListener{

	final HomeFragment fragment;

	RefreshListener(HomeFragment home){
		fragment=home;
	}
	
	@Override
	public void onRefresh() {
		if (fragment.currentTab==fragment.newType) {
			// for下拉刷新,只下载第一页
			fragment.newPage = 1;
			// After the reply, HomeHandler bumps newPage to 2, so the next footer load continues
			// from page 2.
			fragment.requestHomes("http://203.0.113.10/home_app/appinterface/getNewHomes_frontend.do",
					"page=" + fragment.newPage + "&size=" + fragment.pageSize, fragment.currentTab, 1);
		} else if (fragment.currentTab==fragment.hotType) {
			fragment.hotPage = 1;
			fragment.requestHomes("http://203.0.113.10/home_app/appinterface/getHotHomes_frontend.do",
					"page=" + fragment.hotPage + "&size=" + fragment.pageSize, fragment.currentTab, 1);
		} else if (fragment.currentTab==fragment.recommendType) {
			fragment.recommendPage = 1;
			fragment.requestHomes("http://203.0.113.10/home_app/appinterface/getRecommendHomes_frontend.do",
					"page=" + fragment.recommendPage + "&size=" + fragment.pageSize, fragment.currentTab, 1);
		}
	}

}
