/*
 * Shows the user's favourite homes in a pull-to-refresh list, ten per page. onCreate finds the
 * views and calls loadData. On its first call loadData creates the adapter. Each call builds the
 * paged request address and passes it, with the activity and a mode code, to
 * CollectListFetchRunnable on TaskExecutor; handler is built from this activity. Pulling down sets
 * page back to 1 before loading, while pulling up loads with page as it stands.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.ui.adapter.HomeAdapter;
import com.android.wight.CommomLoading;
import com.android.wight.CommomTopNav;
import com.android.wight.PullToRefreshView;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;

import java.util.ArrayList;

/**
 * 收藏列表页面
 */
public class CollectListActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private CommomTopNav topNav;
	CommomLoading loadingView;
	PullToRefreshView pullRefreshView;
	ListView listView;
	HomeAdapter adapter;
	Context context;

	int page = 1;
	private int pageSize = 10;
	/**
	 * These mode codes go to the runnable unchanged. Only initialMode makes loadData show the
	 * loading view.
	 */
	final int refreshMode = 3, loadMoreMode = 4, initialMode = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collectlist);
		context = this;
		initViews();

		if (adapter != null && adapter.getCount() != 0) {
			// 如果adapter里已缓存了数据则直接设为listView的adapter
			listView.setAdapter(adapter);
		} else {
			loadData(initialMode);
		}
	}

	/**
	 * The adapter and item click listener are created on the first call only, so later loads reuse
	 * the same adapter. With page 1 and pageSize 10 the query ends in "&page=1&size=10".
	 */
	final void loadData(int mode) {
		if (adapter == null) {
			adapter = new HomeAdapter(context, new ArrayList<>());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new CollectListItemClickListener(
					this));
		}
		String url = "http://203.0.113.1/home_app/appinterface/getFavHomesByUser_frontend.do?userId="
				+ BaseApp.userId + "&page=" + page + "&size=" + pageSize;
		if (mode == initialMode) {
			loadingView.ShowLoading("加载中");
		}
		TaskExecutor.execute(new CollectListFetchRunnable(this, url, mode));
	}

	Handler handler = new CollectListHandler(this);

	private void initViews() {

		topNav = (CommomTopNav) findViewById(R.id.collectListTitle);
		topNav.init(this, this.getResources().getString(R.string.collectListTitle));

		// 加载等待视图
		loadingView = (CommomLoading) findViewById(R.id.collectLoading);

		// 下拉刷新和上拉加载
		pullRefreshView = (PullToRefreshView) findViewById(R.id.pullCollectList);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);

		// 收藏列表
		listView = (ListView) findViewById(R.id.listCollect);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Setting page back to 1 makes a pull down fetch from the first page again.
		page = 1;
		loadData(refreshMode);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is not advanced in this class, so this request carries the current value of page.
		loadData(loadMoreMode);
	}
}
