package com.lantetro.fragments;

import android.view.View;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * Shows the fixed tab menu once the in-list menu scrolls to the top, and throttles footer loads.
 */
class ScrollListener implements PLA_AbsListView.OnScrollListener{

	final HomeFragment fragment;

	ScrollListener(HomeFragment home){
		fragment=home;
	}
	
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A top at or above the list's top edge (0 or less) means the header menu is hidden or off
		// screen, so the fixed copy takes its place.
		if (fragment.typeMenuHeader.getTop() <= 0) {
			fragment.typeMenuGroup.setVisibility(View.VISIBLE);
		} else {
			fragment.typeMenuGroup.setVisibility(View.GONE);
		}
		// The 3500 ms gap keeps repeated scroll callbacks from firing several load-more requests
		// for the same page.
		if (fragment.listView.isStartFootLoad()
				&& System.currentTimeMillis()
						- fragment.lastFootLoadTime > 3500) {
			fragment.listView.setFootRefresh();
			fragment.lastFootLoadTime = System.currentTimeMillis();
		}		
	}

}
