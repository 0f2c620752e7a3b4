/*
 * Answers a pull-up at the list's foot by requesting the next page for whichever tab is showing,
 * in load mode 2, which appends results without starting the header spinner.
 */
package com.lantetro.fragments;

import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

class FootRefreshListener implements MultiColumnPullToRefreshListView.OnFootRefreshListener{

	final HomeFragment fragment;

	FootRefreshListener(HomeFragment home){
		fragment=home;
	}
	
	@Override
	public void onFootRefresh() {
		//for上拉加载更多，要判断加载哪一页
		if(fragment.currentTab==fragment.newType){
			// Each tab has its own page counter, which HomeHandler advances after a non-empty
			// page; after the first page of 20 items, newPage is 2, so this sends page=2&size=20.
			fragment.requestHomes("http://203.0.113.10/home_app/appinterface/getNewHomes_frontend.do",
					"page="+fragment.newPage+"&size="+fragment.pageSize, fragment.currentTab, 2);
		}else if(fragment.currentTab==fragment.hotType){
			fragment.requestHomes("http://203.0.113.10/home_app/appinterface/getHotHomes_frontend.do",
					"page="+fragment.hotPage+"&size="+fragment.pageSize, fragment.currentTab, 2);
		}else if(fragment.currentTab==fragment.recommendType){
			fragment.requestHomes("http://203.0.113.10/home_app/appinterface/getRecommendHomes_frontend.do",
					"page="+fragment.recommendPage+"&size="+fragment.pageSize, fragment.currentTab, 2);
		}
	}

}
