/*
 * Shows a listing screen in which a banner gallery and a tab menu sit as headers above a
 * multi-column pull-to-refresh list, with three tabs (new, hot, recommended), each holding its own
 * adapter and page counter. Tab clicks, pull-down refresh and pull-up footer loads all go through
 * requestHomes, which hands a HomeLoadTask to TaskExecutor. The task posts its reply to handler,
 * and HomeHandler fills or replaces the matching tab's adapter and advances its page. Load modes
 * 0, 1 and 2 mean first load, refresh and load more. Banner adverts are fetched into MyAdGallery's
 * shared list only while it is empty.
 */
package com.lantetro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.ui.adapter.HotGridAdapter;
import com.android.wight.MyAdGallery;
import com.lantetro.global.TaskExecutor;
import com.lantetro.main.R;
import com.lantetro.model.HomeEntity;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private View adGalleryHeader;
	private MyAdGallery adGallery;// 切换图片类 对象
	private int[] bannerImages = new int[] { R.drawable.img01,
			R.drawable.img02, R.drawable.img03, R.drawable.img04 };
	/**
	 * Holds the gallery's indicator dots; showAdverts empties it before each start, so a second
	 * start begins from an empty layout.
	 */
	LinearLayout dotLayout;


	/**
	 * This menu scrolls with the list as a header, while typeMenuGroup below is a fixed copy from
	 * the fragment layout; ScrollListener decides which one is visible.
	 */
	View typeMenuHeader;
	private RadioButton newTabHeader;
	private RadioButton hotTabHeader;
	private RadioButton recommendTabHeader;

	RadioGroup typeMenuGroup;
	private RadioButton newTabFixed;
	private RadioButton hotTabFixed;
	private RadioButton recommendTabFixed;

	/**
	 * A fresh list is made here each time a tab adapter is created.
	 */
	private List<HomeEntity> homes=new ArrayList<HomeEntity>();

	MultiColumnPullToRefreshListView listView;

	/**
	 * Items per page, sent as size in every request.
	 */
	int pageSize = 20;
	/**
	 * Next page to request for each tab: it starts at 1, HomeHandler bumps it after each non-empty
	 * page, and a pull-down refresh resets it to 1.
	 */
	int newPage = 1;
	int hotPage = 1;
	int recommendPage=1;

	/**
	 * Tab codes travel as Message.arg1 and are compared in the listeners and handler.
	 */
	final int newType=0;
	final int hotType=1;
	final int recommendType=2;
	
	/**
	 * The refresh and footer listeners read this to pick the endpoint and page counter.
	 */
	int currentTab=newType;

	/**
	 * One adapter per tab, so switching tabs keeps each tab's loaded items; HomeHandler replaces
	 * the adapter on refresh and appends to it otherwise.
	 */
	HotGridAdapter newAdapter;
	HotGridAdapter hotAdapter;
	HotGridAdapter recommendAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fr_main, null);
		// Must run first, because loadAdverts and loadNewHomes use listView, dotLayout and
		// adGallery, which it assigns.
		initViews(view);
		loadAdverts();
		loadNewHomes();
		return view;
	}


	private void loadAdverts() {
		// Adverts live in MyAdGallery's static list, so they are fetched only while that list is
		// empty; otherwise the cached ones are shown at once.
		if(MyAdGallery.listAdvert.size()==0){
			TaskExecutor.execute(new AdvertLoader(this));
		}else{
			showAdverts();
		}
	}

	final void showAdverts() {
		if (dotLayout.getChildCount() != 0) {
			dotLayout.removeAllViews();
		}
		adGallery.start(getActivity(), bannerImages, 3000, dotLayout,
				R.drawable.dot_focused_img, R.drawable.dot_normal_img);
		adGallery.setMyOnItemClickListener(new AdvertClickListener(this));
	}

	/**
	 * Time of the last footer load started by ScrollListener; a tab change resets it to 0 so the
	 * new tab's footer can load at once instead of waiting out the 3500 ms gap.
	 */
	long lastFootLoadTime=0;
	Map<String, Integer> requestCache=new HashMap<String, Integer>();

	/**
	 * Built with the fragment, so it runs on the looper of the thread that constructed it;
	 * HomeLoadTask posts each reply here.
	 */
	Handler handler=new HomeHandler(this);

	
	/**
	 * Ends both the footer and header refresh indicators; HomeHandler calls it for every reply
	 * before parsing.
	 */
	public void stopRefreshing(int loadMode) {
		listView.onFootRefreshComplete();
		listView.onRefreshComplete();
	}

	private boolean firstLoad=true;
	private void loadNewHomes() {
		// Runs only the first time; later calls keep the existing new-tab adapter and data, which a
		// recreated view, starting on the new tab, gets back.
		if(newAdapter==null){
			homes=new ArrayList<HomeEntity>();
			newAdapter=new HotGridAdapter(getActivity(), homes);
			listView.setAdapter(newAdapter);
			// Mode 0 makes HomeHandler append this first page to the still-empty newAdapter.
			requestHomes("http://203.0.113.10/home_app/appinterface/getNewHomes_frontend.do",
					"page="+newPage+"&size="+pageSize, newType, 0);
		}else{
			listView.setAdapter(newAdapter);
		}
	}


	/**
	 * Starts one page request. It shows the header spinner unless this is a footer load (mode 2)
	 * or a refresh is already running, retries the adverts if none are cached, then runs a
	 * HomeLoadTask whose reply reaches handler with tabType as arg1 and loadMode as arg2.
	 */
	public void requestHomes(String url, String params, int tabType, int loadMode) {
		if(!listView.isRefreshing()&&loadMode!=2){
			listView.setRefreshing();
		}
		if(MyAdGallery.listAdvert.size()==0){
			loadAdverts();
		}
		TaskExecutor.execute(new HomeLoadTask(this, url, params, tabType, loadMode));
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {

		listView=(MultiColumnPullToRefreshListView)view.findViewById(R.id.listNew);
		adGalleryHeader = LayoutInflater.from(getActivity()).inflate(R.layout.act_adgallry, null);
		typeMenuHeader=LayoutInflater.from(getActivity()).inflate(R.layout.act_rgtypemenu, null);

		adGallery=(MyAdGallery) adGalleryHeader.findViewById(R.id.adgallery);
		dotLayout = (LinearLayout) adGalleryHeader.findViewById(R.id.ovalLayout);
		newTabHeader=(RadioButton) typeMenuHeader.findViewById(R.id.rbNew2);
		hotTabHeader=(RadioButton) typeMenuHeader.findViewById(R.id.rbGunazhu2);
		recommendTabHeader=(RadioButton) typeMenuHeader.findViewById(R.id.rbTuijian2);

		typeMenuGroup=(RadioGroup) view.findViewById(R.id.rgTypeMenu3);
		newTabFixed=(RadioButton) typeMenuGroup.findViewById(R.id.rbNew3);
		hotTabFixed=(RadioButton) typeMenuGroup.findViewById(R.id.rbGunazhu3);
		recommendTabFixed=(RadioButton) typeMenuGroup.findViewById(R.id.rbTuijian3);


		newTabHeader.setOnClickListener(this);
		hotTabHeader.setOnClickListener(this);
		recommendTabHeader.setOnClickListener(this);
		newTabFixed.setOnClickListener(this);
		hotTabFixed.setOnClickListener(this);
		recommendTabFixed.setOnClickListener(this);

		// Header and fixed buttons are checked together here and on every tab change, so both
		// menus show the same tab.
		newTabHeader.setChecked(true);
		newTabFixed.setChecked(true);
		currentTab=newType;

		// Gives the banner header full width and content height, using the list's own LayoutParams
		// type.
		PLA_AbsListView.LayoutParams params=new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adGalleryHeader.setLayoutParams(params);
		// Headers appear in the order added, so the banner sits above the scrolling tab menu.
		listView.addHeaderView(adGalleryHeader);
		listView.addHeaderView(typeMenuHeader);
		
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setOnFootRefreshListener(new FootRefreshListener(this));
		listView.setOnScrollListener(new ScrollListener(this));
	}


	@Override
	public void onClick(View v) {
		// Both copies of a tab button lead to the same case. A tab that already has items just
		// gets its adapter back; otherwise an adapter is attached and the tab's current page is
		// requested in mode 0, which appends into that adapter.
		switch (v.getId()) {
		case R.id.rbNew2:
		case R.id.rbNew3:
			newTabHeader.setChecked(true);
			newTabFixed.setChecked(true);
			currentTab=newType;
			lastFootLoadTime=0;
			if(newAdapter!=null&&newAdapter.getCount()!=0){
				listView.setAdapter(newAdapter);
			}else{
				// The new tab reuses its existing adapter here, attached again after another tab's,
				// so any results are appended to it via mode 0.
				listView.setAdapter(newAdapter);
				requestHomes("http://203.0.113.10/home_app/appinterface/getNewHomes_frontend.do",
						"page="+newPage+"&size="+pageSize, currentTab, 0);
			}
			break;
		case R.id.rbGunazhu2:
		case R.id.rbGunazhu3:
			hotTabHeader.setChecked(true);
			hotTabFixed.setChecked(true);
			currentTab=hotType;
			lastFootLoadTime=0;
			if(hotAdapter!=null&&hotAdapter.getCount()!=0){
				listView.setAdapter(hotAdapter);
			}else{
				// The new list and adapter are attached before the request, so HomeHandler's
				// addAll in mode 0 lands in the adapter now showing.
				homes=new ArrayList<HomeEntity>();
				hotAdapter=new HotGridAdapter(getActivity(), homes);
				listView.setAdapter(hotAdapter);
				requestHomes("http://203.0.113.10/home_app/appinterface/getHotHomes_frontend.do",
						"page="+hotPage+"&size="+pageSize, currentTab, 0);
			}
			break;
		case R.id.rbTuijian2:
		case R.id.rbTuijian3:
			recommendTabHeader.setChecked(true);
			recommendTabFixed.setChecked(true);
			currentTab=recommendType;
			lastFootLoadTime=0;
			if(recommendAdapter!=null&&recommendAdapter.getCount()!=0){
				listView.setAdapter(recommendAdapter);
			}else{
				homes=new ArrayList<HomeEntity>();
				recommendAdapter=new HotGridAdapter(getActivity(), homes);
				listView.setAdapter(recommendAdapter);		
				requestHomes("http://203.0.113.10/home_app/appinterface/getRecommendHomes_frontend.do",
						"page="+recommendPage+"&size="+pageSize, currentTab, 0);
			}
			break;

		default:
			break;
		}
	}
	
}
