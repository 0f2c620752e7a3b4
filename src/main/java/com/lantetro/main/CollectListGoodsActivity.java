/*
 * Shows the user's favourite products in a pull-to-refresh list, ten per page, the same way as the
 * favourite homes page. onCreate finds the views and calls loadData. On its first call loadData
 * creates a GoodsAdapter and the item click listener. Each call starts
 * CollectListGoodsFetchRunnable on TaskExecutor, passing it this activity and a mode code. Pulling
 * down sets page back to 1 before loading, while pulling up loads with page as it stands.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.ui.adapter.GoodsAdapter;
import com.android.wight.CommomLoading;
import com.android.wight.CommomTopNav;
import com.android.wight.PullToRefreshView;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;

import java.util.ArrayList;

/**
 * 收藏商品列表页面
 */
public class CollectListGoodsActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	private CommomTopNav topNav;
	CommomLoading loadingView;
	PullToRefreshView pullRefreshView;
	ListView listView;
	GoodsAdapter adapter;
	Context context;

	int page = 1;
	int pageSize = 10;
	/**
	 * These mode codes go to the runnable. initialMode is the only one for which loadData shows
	 * the loading view.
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
	 * The adapter is built once and kept, so the fetched pages all go to the same GoodsAdapter
	 * instance. With page 2 and pageSize 10 the query string ends in "&page=2&size=10".
	 */
	final void loadData(int mode) {
		if (adapter == null) {
			adapter = new GoodsAdapter(context, new ArrayList<>());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new CollectListGoodsItemClickListener(
					this));
		}
		String url = "http://203.0.113.1/home_app/appinterface/getFavProductsByUser_frontend.do?userId="
				+ BaseApp.userId + "&page=" + page + "&size=" + pageSize;
		if (mode == initialMode) {
			loadingView.ShowLoading("加载中");
		}
		TaskExecutor.execute(new CollectListGoodsFetchRunnable(this, mode));
	}

	Handler handler = new CollectListGoodsHandler(this);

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
		// Setting page back to 1 makes a pull down start again from the first page.
		page = 1;
		loadData(refreshMode);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is not changed here. The load uses whatever value page holds now.
		loadData(loadMoreMode);
	}
}
