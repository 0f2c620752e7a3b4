/*
 * Shows the signed-in user's contributions in a pull-to-refresh list. onCreate sets the layout,
 * wires the views in initViews, then calls loadData for the first load. loadData builds a paged
 * request URL from BaseApp.userId, page and pageSize and hands it, with a load-type code, to a
 * FetchSubmitListRunnable run on TaskExecutor. The SubmitListHandler is created with the instance.
 * Pulling the header resets page to 1 before loading; pulling the footer loads with page
 * unchanged.
 */
package com.lantetro.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.android.ui.adapter.SubmitAdapter;
import com.android.wight.CommomLoading;
import com.android.wight.CommomTopNav;
import com.android.wight.PullToRefreshView;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;

import java.util.ArrayList;

public class MySubmitList extends Activity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    PullToRefreshView pullRefresh;

    /**
     * One-based page number, read only when loadData builds the URL; header refresh sets it back
     * to 1.
     */
    int page = 1;
    private int pageSize = 10;
    // 加载类型：下拉刷新、上拉加载、首次加载
    private final int headerType = 3, footerType = 4, loadType = 5;
    ListView submitList;
    Context context;
    SubmitAdapter adapter;
    CommomLoading loading;
    private  CommomTopNav topNav;
    /**
     * Built when the activity object is constructed, so it exists before onCreate runs.
     */
    Handler handler = new SubmitListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_mysubmitlist);
        context = this;
        initViews();
      
        // adapter is not set by initViews, so on a new instance this branch always calls
        // loadData(loadType).
        if (adapter == null || adapter.getCount() == 0) {
            loadData(loadType);
        } else
            submitList.setAdapter(adapter);

    }

    /**
     * 加载数据
     */
     final void loadData( final int type) {

        // The adapter and item-click listener are created once, on the first load; later loads
        // reuse the same adapter.
        if (adapter == null) {
            adapter = new SubmitAdapter(context, new ArrayList<>());
            submitList.setAdapter(adapter);
            submitList.setOnItemClickListener(new SubmitListItemClickListener(this));
        }
        // With page 1 and pageSize 10 the query ends in "&page=1&size=10"; userId is appended
        // unencoded.
        String url = "http://203.0.113.10/home_app/appinterface/getContributionByUserId_frontend.do?userId="
                + BaseApp.userId + "&page=" + page + "&size=" + pageSize;
        if (type == loadType) {
            loading.ShowLoading("加载中");
        }
               
        TaskExecutor.execute(new FetchSubmitListRunnable(MySubmitList.this, url, type));
    }

    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        topNav = (CommomTopNav) findViewById(R.id.mySubmitListTitle);
        topNav.init(this, getResources().getString(R.string.setting_mysubmit),
                R.id.ibCommomSubmit, new OpenNewPostClickListener(this));

        loading = (CommomLoading) findViewById(R.id.mySubmitListLoading);
        pullRefresh = (PullToRefreshView) findViewById(R.id.mMySubmitPull);
        // The activity itself receives both pull callbacks, which route into loadData.
        pullRefresh.setOnHeaderRefreshListener(MySubmitList.this);
        pullRefresh.setOnFooterRefreshListener(MySubmitList.this);

        submitList = (ListView) findViewById(R.id.listSubmit);
    }
    
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Uses the current page value as is; this method does not change page.
        loadData(footerType);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Must come before loadData, because the URL is built from page inside it.
        page = 1;
        loadData(headerType);

    }

}
