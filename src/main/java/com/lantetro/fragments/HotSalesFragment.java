/*
 * Shows a multi-column pull-to-refresh grid of hot-sale homes fetched page by page. Requests run
 * on TaskExecutor through HotSalesFetchTask, and replies come back to HotSalesHandler, which
 * parses them, stops the loading indicator through onRequestComplete, and then either appends to
 * the adapter or swaps in a new one. pageNumber is shared with the listeners: a pull-down refresh
 * resets it to 1, and the handler advances it after each successful non-empty page.
 */
package com.lantetro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ui.adapter.HotGridAdapter;
import com.lantetro.global.TaskExecutor;
import com.lantetro.main.R;
import com.lantetro.model.HomeEntity;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销商品列表
 */
public class HotSalesFragment extends Fragment {

	HotGridAdapter adapter;
	MultiColumnPullToRefreshListView listView;
	private List<HomeEntity> homes = new ArrayList<HomeEntity>();
	/**
	 * Mode values travel in Message.arg1.
	 */
	private final int MODE_INITIAL = 0;
	final int MODE_REFRESH = 1;
	final int MODE_LOAD_MORE = 2;
	/**
	 * The next page to ask for; it starts at 1 and the handler raises it only after a page with
	 * data arrives, so a failed or empty reply leads to the same page being requested again.
	 */
	int pageNumber = 1;
	int pageSize = 20;
	/**
	 * Created along with the fragment, so replies are handled on the thread that built the
	 * fragment.
	 */
	Handler handler = new HotSalesHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_hotsales, null);
		bindViews(view);
		initData();
		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Guards against a second initial request when the view is recreated while the adapter
		// survives; the new view then gets that adapter.
		if (adapter == null) {
			homes = new ArrayList<HomeEntity>();
			adapter = new HotGridAdapter(getActivity(), homes);
			listView.setAdapter(adapter);
			// Shows the header indicator at once, because the first request ends it through
			// onRequestComplete.
			listView.setRefreshing();
			requestPage("http://203.0.113.10/home_app/appinterface/getHotSaleHomes_frontend.do", "page="
					+ pageNumber + "&size=" + pageSize, MODE_INITIAL);
		} else {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 分页加载
	 */
	final void requestPage(final String url, final String params,
			final int mode) {
		TaskExecutor.execute(new HotSalesFetchTask(this, url, params, mode));
	}

	/**
	 * refresh end
	 */
	public void onRequestComplete(int mode) {
		// Initial loads and refreshes both end the header indicator; only load-more ends the
		// footer one.
		if (mode == MODE_LOAD_MORE) {
			// footloading end
			listView.onFootRefreshComplete();
		} else {
			// refresh end
			listView.onRefreshComplete();
		}
	}

	private void bindViews(View view) {
		listView = (MultiColumnPullToRefreshListView) view
				.findViewById(R.id.listHot);
		listView.setOnRefreshListener(new HotSalesRefreshListener(this));
		listView.setOnFootRefreshListener(new HotSalesFootRefreshListener(this));
		listView.setOnScrollListener(new HotSalesScrollListener(this));
	}
}
