/*
 * Runnable that ArticleListFragment posts to mark the footer pull-to-refresh as complete on the
 * fragment's wrapper view.
 */
package com.lantetro.fragments;

class FooterRefreshTask implements Runnable {
	final ArticleListFragment fragment;

	FooterRefreshTask(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pullRefresh.onFooterRefreshComplete();
	}
}
