/*
 * Applies a search reply on the UI thread. arg2 says how the load began: 3 and 5 end the header
 * refresh, and 4 ends the footer refresh. arg1 picks the row kind: 2 parses HomeEntity rows for
 * adapter type 0, and any other value parses GoodsEntity rows for type 1. A non-empty page shows
 * the footer, replaces the adapter for 3 or appends otherwise, and advances page. Empty pages,
 * false results and missing replies end in toasts.
 */
package com.lantetro.main;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.ui.adapter.SearchDataAdapter;
import com.lantetro.model.GoodsEntity;
import com.lantetro.model.HomeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取数据的回调 */
class SearchResultDataHandler extends Handler{
	final SearchResultDataActivity activity;
	SearchResultDataHandler(SearchResultDataActivity activity) {
		this.activity = activity;
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void handleMessage(Message msg) {
		if(msg.arg2 == 3 || msg.arg2 == 5){
			activity.listView.onRefreshComplete();
		}else if(msg.arg2 == 4){
			activity.listView.onFootRefreshComplete();
		}
		
		if (msg.obj != null) {
			JSONObject repJson;
			try {
				repJson = new JSONObject(msg.obj.toString());
				if (repJson.getBoolean("result")) {
					if(msg.arg1 == 2){
						JSONArray array = repJson.getJSONArray("data");
						if(array.length()>0){
                            activity.listView.setFootVisible();
							
							List<HomeEntity> list = new ArrayList<HomeEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								HomeEntity itemBean = new HomeEntity();
								itemBean.setDatas(object);
								list.add(itemBean); 
							}
							
							// Only a header refresh (3) builds a new adapter. 4 and 5 call addData
							// on the current one, passing null for the unused list.
							if(msg.arg2 == 3){
								activity.adapter = new SearchDataAdapter(activity.context, 0, list, null);
								activity.listView.setAdapter(activity.adapter);
							}else{
								activity.adapter.addData(list, null);
							}
							// Advanced only when rows arrived, so an empty page leaves the next
							// request on the same page.
							activity.page++;	
						}else{
							// An empty page reports no results unless it came from a footer load
							// (4), where it means every page has been loaded.
							if(msg.arg2!= 4){
								Toast.makeText(activity.context, "查无数据", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(activity.context, "已加载完全部数据", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						JSONArray array = repJson.getJSONArray("data");
						if(array.length()>0){
							activity.listView.setFootVisible();
							
							List<GoodsEntity> list = new ArrayList<GoodsEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								GoodsEntity itemBean = new GoodsEntity();
								itemBean.setDatas(object);
								list.add(itemBean); 
							}
							
							if(msg.arg2 == 3){
								activity.adapter = new SearchDataAdapter(activity.context, 1, null, list);
								activity.listView.setAdapter(activity.adapter);
							}else{
								activity.adapter.addData(null, list);
							}
							activity.page++;
						}else{
							if(msg.arg2!= 4){
								Toast.makeText(activity.context, "查无数据", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(activity.context, "已加载完全部数据", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else{
					Toast.makeText(activity.context, "网络不给力，请重新搜索！", Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				// A parse failure is only logged; the refresh animation was already ended above.
				e.printStackTrace();
			}
		}else{
			Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT).show();
		}
	};
	
	
}
