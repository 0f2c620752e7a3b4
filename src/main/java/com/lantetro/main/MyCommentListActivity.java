/*
 * Lists the comments the current user has posted, page by page, with pull-to-refresh at both ends.
 * onCreate finds the views and starts the first load. loadData builds a request URL from
 * BaseApp.userId, page and pageSize, then passes it with a mode value to MyCommentFetchTask, which
 * TaskExecutor runs. MyCommentListHandler is built with this activity. Pulling the header resets
 * page to 1; pulling the footer loads with whatever page is stored.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.ui.adapter.CommentAdapter;
import com.android.wight.CommomLoading;
import com.android.wight.CommomTopNav;
import com.android.wight.PullToRefreshView;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;

import java.util.ArrayList;

public class MyCommentListActivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * The fields are package-visible, so the handler, task and click-listener classes in this
	 * package can reach them.
	 */
	Context context;
	private CommomTopNav topNav;
	CommomLoading loading;
	PullToRefreshView pullRefresh;
	ListView listView;
	CommentAdapter adapter;

	// 数据源
	int page = 1; // 第一页
	/**
	 * Sent as the size parameter, so each request asks for at most 10 comments.
	 */
	private int pageSize = 10; // 默认的每页10条数据

	// 加载模式
	private final int headerMode = 3;
	/**
	 * The mode tells the fetch task which action started a load; only loadMode also shows the
	 * loading view.
	 */
	private final int footerMode = 4;
	private final int loadMode = 5;

	/**
	 * 消息处理器
	 * 
	 * @see MyCommentListHandler
	 */
	Handler handler = new MyCommentListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycomment);
		this.context = this;
		initViews();
		// The adapter is bound at once only when it already holds rows; otherwise loadData creates
		// it.
		if (adapter != null && adapter.getCount() != 0) {
			listView.setAdapter(adapter);
		} else {
			loadData(loadMode); // 加载数据
		}
	}
	
	/** 初始化控件 */
	private void initViews() {
		topNav = (CommomTopNav)findViewById(R.id.myCommentTitle);
		topNav.init(this, getResources().getString(R.string.setting_mycomment));
		loading = (CommomLoading)findViewById(R.id.myCommentsLoading);
		pullRefresh = (PullToRefreshView)findViewById(R.id.mMyCommentsPullRefresh);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		listView = (ListView)findViewById(R.id.listMyComments);
	}
	
	final void loadData(final int mode) {

		// 创建Adapter
		if (adapter == null || adapter.getCount() == 0) {
			// A new empty adapter replaces only a null or empty one. The item click listener is
			// attached in the same step, so each newly created adapter gets one.
			adapter = new CommentAdapter(this, new ArrayList<>());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new MyCommentItemClickListener(this));
		}
		String sUrl = "http://203.0.113.10/home_app/appinterface/getCommentByUserId_frontend.do?"
				+ "userId=" + BaseApp.userId + "&page=" + page + "&size="
				+ pageSize;

		// Pull gestures skip the full-screen loading view; only the initial load with loadMode
		// shows it.
		if (mode == loadMode) {
			loading.ShowLoading("加载中...");
		}
		TaskExecutor.execute(new MyCommentFetchTask(this, sUrl, mode));
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header refresh always requests the first page again.
		page = 1;
		loadData(headerMode);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer refresh sends the page value currently stored; this method does not change it.
		loadData(footerMode);
	}
	
}
