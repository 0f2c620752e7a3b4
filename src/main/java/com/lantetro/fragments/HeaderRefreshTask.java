/*
 * Runnable that ArticleListFragment posts to mark the header pull-to-refresh as complete on the
 * fragment's wrapper view.
 */
package com.lantetro.fragments;

class HeaderRefreshTask implements Runnable {
	final ArticleListFragment fragment;

	HeaderRefreshTask(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pullRefresh.onHeaderRefreshComplete();
	}
}
