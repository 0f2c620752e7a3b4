/*
 * Shows three paged, pull-to-refresh post lists (hot, new and the user's own), switched by radio
 * buttons, and loads each one page at a time. Every load goes through requestData, which runs a
 * FetchTask on GlobalExecutor; the task sends the reply to handler, a PicListHandler. The handler
 * calls finishRefresh, fills or replaces the matching adapter, and increments that tab's page
 * counter. Adapters, lists and page counters are package-private fields shared with the handler.
 * The hot tab loads when the view is created; the other two load the first time they are selected.
 */
package com.lantetro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.android.ui.adapter.PostListAdapter;
import com.android.wight.PullToRefreshView;
import com.zenmevan.utils.AlertDialogUtils;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;
import com.lantetro.global.GlobalExecutor;
import com.lantetro.main.R;
import com.lantetro.model.PostEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as listener for all three refresh views and all three radio buttons, and
 * tells the sources apart by identity or view id.
 */
public class PicListFragment extends Fragment implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{

	private PullToRefreshView hotRefresh;
	private PullToRefreshView newRefresh;
	private PullToRefreshView myRefresh;
	
	private RelativeLayout commentInputLayout;
	private EditText commentInput;
	
	private RadioButton hotRadio;
	private RadioButton newRadio;	
	private RadioButton myRadio;
	
	/**
	 * Package-private so PicListHandler can set a fresh adapter on them after a pull-down refresh.
	 */
	ListView hotList;
	ListView newList;
    ListView myList;

	/**
	 * Replaced by the handler on a pull-down refresh and appended to otherwise; hotAdapter is made
	 * in initHotTab, the other two on their first tab click.
	 */
	PostListAdapter hotAdapter;
	PostListAdapter newAdapter;
	PostListAdapter myAdapter;

	/**
	 * Holds TAB_HOT, TAB_NEW or TAB_MY; it is set on radio clicks but never read.
	 */
	private int currentTab;
	/**
	 * Travel as msg.arg1, and PicListHandler compares them to route a reply to its tab.
	 */
	final int TAB_HOT = 0;
	final int TAB_NEW = 1;
	final int TAB_MY = 2;
	 
	private final int MODE_HOT = 0;
	private final int MODE_NEW = 1;
	private final int MODE_MY = 2;
	
	/**
	 * The next page to request for each tab; header refresh resets it to 1, and the handler adds
	 * one after each non-empty reply, so after the first hot page hotPage is 2 and load-more asks
	 * for "page=2&size=10".
	 */
	int hotPage = 1;
	int newPage = 1;
	int myPage = 1;
	private final int pageSize = 10;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout parameters are not resolved against container.
		View view= inflater.inflate(R.layout.fr_picture, null);
		// Must run before initHotTab, which uses hotList, newList and myList found here.
		bindViews(view);
		initHotTab();
		return view;
	}
	private void initHotTab(){
		// The guard keeps a recreated view from posting a second first-page request while
		// hotAdapter already exists; the new lists then get the adapters that exist.
		if(hotAdapter==null){
			List<PostEntity> posts = new ArrayList<PostEntity>();
			hotAdapter = new PostListAdapter(getActivity(), posts, getActivity());
			hotList.setAdapter(hotAdapter);
			hotList.setOnItemClickListener(new HotItemClickListener(this));
			// actionType 0 appends to the new empty adapter and, unlike refresh and load-more,
			// finishes no refresh indicator.
			requestData("http://203.0.113.10/home_app/appinterface/getHotBlindinglys_frontend.do", "page=" + hotPage + "&size=" + pageSize, TAB_HOT, 0);
		}else{
			// A recreated view has new ListView objects, so the existing adapters are set on them
			// again; newAdapter or myAdapter may still be null here, which leaves that list
			// without an adapter.
			hotList.setAdapter(hotAdapter);
			hotList.setOnItemClickListener(new HotItemClickListener(this));
			newList.setAdapter(newAdapter);
			newList.setOnItemClickListener(new NewItemClickListener(this));
			myList.setAdapter(myAdapter);
			myList.setOnItemClickListener(new NoOpItemClickListener(this));
		}
	}
	// actionType: 0 = first page, 1 = pull-down refresh, 2 = load more
	private void requestData(final String urlStr, final String params, final int urlType, final int actionType){
			// urlType becomes msg.arg1 and actionType msg.arg2, which the handler uses to pick the
			// tab and whether to append or replace.
			GlobalExecutor.execute(new FetchTask(this, urlStr, params, urlType, actionType));
	}
	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that builds this
	 * fragment, so replies are handled on that thread.
	 */
	Handler handler = new PicListHandler(this);
	
	private void bindViews(View view){

		// Each refresh view sends both its pull-down and pull-up events to this fragment.
		hotRefresh = (PullToRefreshView)view.findViewById(R.id.mPicPullRefresh);
		hotRefresh.setOnHeaderRefreshListener(this);
		hotRefresh.setOnFooterRefreshListener(this);

		newRefresh = (PullToRefreshView)view.findViewById(R.id.mNewPicPullRefresh);
		newRefresh.setOnHeaderRefreshListener(this);
		newRefresh.setOnFooterRefreshListener(this);

		myRefresh = (PullToRefreshView)view.findViewById(R.id.mMyPicPullRefresh);
		myRefresh.setOnHeaderRefreshListener(this);
		myRefresh.setOnFooterRefreshListener(this);
		
		commentInputLayout = (RelativeLayout) view.findViewById(R.id.rlCommentInput);
		commentInput = (EditText) view.findViewById(R.id.edtCommentInput);

		hotRadio = (RadioButton) view.findViewById(R.id.rbPostHot);
		newRadio = (RadioButton) view.findViewById(R.id.rbPostNew);
		myRadio = (RadioButton) view.findViewById(R.id.rbPostMy);
		
		hotRadio.setOnClickListener(this);
		newRadio.setOnClickListener(this);
		myRadio.setOnClickListener(this);
		
		hotList = (ListView)view.findViewById(R.id.listPost);
		newList = (ListView)view.findViewById(R.id.listNewPost);
		myList = (ListView)view.findViewById(R.id.listMyPost);
	}
	
	/**
	 * Asks for the page the counter already points to, which is the one after the last page
	 * loaded; actionType 2 makes the handler append it and stop the footer indicator.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// newAdapter stays null until its tab is first opened, so getCount here assumes that tab
		// was opened; myAdapter also stays null while logged out.
		if(view.equals(hotRefresh)){
			Log.e("加载更多前热门炫图数据总数",hotAdapter.getCount()+"");
			requestData("http://203.0.113.10/home_app/appinterface/getHotBlindinglys_frontend.do", "page=" + hotPage + "&size=" + pageSize, TAB_HOT, 2);
		}else if(view.equals(newRefresh)){
			Log.e("加载更多前最新炫图数据总数",newAdapter.getCount()+"");
			requestData("http://203.0.113.10/home_app/appinterface/getNewBlindinglys_frontend.do", "page=" + newPage + "&size=" + pageSize, TAB_NEW, 2);
		}else if(view.equals(myRefresh)){
			Log.e("加载更多前我的炫图数据总数",(myAdapter==null?0:myAdapter.getCount())+"");
			// BaseApp.userId is added to the query as it stands, so the server returns only that
			// user's posts.
			requestData("http://203.0.113.10/home_app/appinterface/getBlindinglysByUserId_frontend.do", "page=" + myPage + "&size=" + pageSize+"&userId="+BaseApp.userId, TAB_MY, 2);
		}
		
	}

	/**
	 * Resets the tab's page to 1 before building the query, so page 1 is requested; the handler
	 * then swaps in a new adapter and the counter becomes 2.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(view.equals(hotRefresh)){
			hotPage = 1;
			Log.e("刷新前热门炫图数据总数",hotAdapter.getCount()+"");
			requestData("http://203.0.113.10/home_app/appinterface/getHotBlindinglys_frontend.do", "page=" + hotPage + "&size=" + pageSize, TAB_HOT, 1);
		}else if(view.equals(newRefresh)){
			newPage = 1;
			Log.e("刷新前最新炫图数据总数",newAdapter.getCount()+"");
			requestData("http://203.0.113.10/home_app/appinterface/getNewBlindinglys_frontend.do", "page=" + newPage + "&size=" + pageSize, TAB_NEW, 1);
		}else if(view.equals(myRefresh)){
			myPage = 1;
			Log.e("刷新前我的炫图数据总数",(myAdapter==null?0:myAdapter.getCount())+"");
			requestData("http://203.0.113.10/home_app/appinterface/getBlindinglysByUserId_frontend.do", "page=" + myPage + "&size=" + pageSize+"&userId="+BaseApp.userId, TAB_MY, 1);
		}
		
	}
	
	/**
	 * Shows the chosen tab and requests a first page only when its adapter is missing or empty, so
	 * posts already loaded stay when switching back.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rbPostHot:
			currentTab = TAB_HOT;
			showTab(R.id.mPicPullRefresh);
			// The current hotPage is reused, and the reply is appended to the existing hotAdapter.
			if(hotAdapter==null||hotAdapter.getCount()==0){
				requestData("http://203.0.113.10/home_app/appinterface/getHotBlindinglys_frontend.do", "page=" + hotPage + "&size=" + pageSize, TAB_HOT, 0);
			}
			break;
		case R.id.rbPostNew:
			currentTab = TAB_NEW;
			showTab(R.id.mNewPicPullRefresh);
			// A new empty adapter is set up before the request so the handler's append for
			// actionType 0 has a target; an empty existing adapter is replaced the same way.
			if(newAdapter==null||newAdapter.getCount()==0){
				List<PostEntity> posts = new ArrayList<PostEntity>();
				newAdapter = new PostListAdapter(getActivity(), posts, getActivity());
				newList.setAdapter(newAdapter);
				newList.setOnItemClickListener(new NewItemClickListener(this));
				requestData("http://203.0.113.10/home_app/appinterface/getNewBlindinglys_frontend.do", "page=" + newPage + "&size=" + pageSize, TAB_NEW, 0);
			}
			break;
		case R.id.rbPostMy:
			currentTab = TAB_MY;
			showTab(R.id.mMyPicPullRefresh);
			// Logged out: the tab is still shown but empty, and only the confirm dialog appears;
			// no request is made.
			if(StringUtils.isEmpty(BaseApp.userId)){
				AlertDialogUtils.showConfirm(getActivity(), "温馨提示", "您还未登陆，去登陆？", new LoginPromptListener(this));
			}else{
				if(myAdapter==null||myAdapter.getCount()==0){
					List<PostEntity> posts = new ArrayList<PostEntity>();
					myAdapter = new PostListAdapter(getActivity(), posts, getActivity());
					myList.setAdapter(myAdapter);
					myList.setOnItemClickListener(new NoOpItemClickListener(this));
					requestData("http://203.0.113.10/home_app/appinterface/getBlindinglysByUserId_frontend.do", "page=" + myPage + "&size=" + pageSize+"&userId="+BaseApp.userId, TAB_MY, 0);
				}
			}
			break;
		}
	}
	/**
	 * Shows the refresh view whose id matches layoutId and hides the other two, so an unknown id
	 * hides all three; the comment input is hidden on every switch.
	 */
	private void showTab(int layoutId){
		if(R.id.mPicPullRefresh!=layoutId){
			hotRefresh.setVisibility(View.GONE);
		}else{
			hotRefresh.setVisibility(View.VISIBLE);
		}
		if(R.id.mNewPicPullRefresh!=layoutId){
			newRefresh.setVisibility(View.GONE);
		}else{
			newRefresh.setVisibility(View.VISIBLE);
		}
		if(R.id.mMyPicPullRefresh!=layoutId){
			myRefresh.setVisibility(View.GONE);
		}else{
			myRefresh.setVisibility(View.VISIBLE);
		}
		commentInputLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The handler calls this first for every reply, including null or failed ones, so the pull
	 * indicator ends; actionType 0 and unknown tabs leave every indicator untouched.
	 */
	protected void finishRefresh(int urlType, int actionType) {
		if(urlType==TAB_HOT){
			if(actionType==1){
				hotRefresh.onHeaderRefreshComplete();
			}else if(actionType==2){
				hotRefresh.onFooterRefreshComplete();
			}
		}else if(urlType==TAB_NEW){
			if(actionType==1){
				newRefresh.onHeaderRefreshComplete();
			}else if(actionType==2){
				newRefresh.onFooterRefreshComplete();
			}
		}else if(urlType==TAB_MY){
			if(actionType==1){
				myRefresh.onHeaderRefreshComplete();
			}else if(actionType==2){
				myRefresh.onFooterRefreshComplete();
			}
		}
		
	}
	
	
	
}
