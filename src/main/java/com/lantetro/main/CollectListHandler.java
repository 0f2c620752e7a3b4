/*
 * Applies a collect list reply on the UI thread. It stops the refresh animation that matches arg1,
 * parses the JSON data array into HomeEntity items, and replaces or extends the adapter before
 * advancing the page. Empty pages, server errors, unparseable replies and missing replies show a
 * clickable loading-view message in initial mode and a toast in other modes. Every such message
 * reloads in initial mode when clicked.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.ui.adapter.HomeAdapter;
import com.lantetro.model.HomeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取数据的回调 */
class CollectListHandler extends Handler{
	final CollectListActivity activity;
	CollectListHandler(CollectListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Initial mode ends neither the footer nor the header refresh; its outcome is settled
		// through loadingView below.
		if(msg.arg1 == activity.loadMoreMode){
			activity.pullRefreshView.onFooterRefreshComplete();
		}else if(msg.arg1 == activity.refreshMode){
			activity.pullRefreshView.onHeaderRefreshComplete();
		}
		if (msg.obj != null) {
			JSONObject repJson;
			try {
				repJson = new JSONObject(msg.obj.toString());
				if(repJson.getBoolean("result")){
					JSONArray array = repJson.getJSONArray("data");
					if(array.length()>0){
						activity.loadingView.HidLoading();
						
						List<HomeEntity> list = new ArrayList<HomeEntity>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							HomeEntity itemBean = new HomeEntity();
							itemBean.setDatas(object);
							list.add(itemBean); 
						}
						// Only refreshMode builds a new adapter. Other modes, initial included,
						// call addAll on the existing one.
						if(msg.arg1 == activity.refreshMode){
							activity.adapter = new HomeAdapter(activity.context, list);
							activity.listView.setAdapter(activity.adapter);
						}else{
							activity.adapter.addAll(list);
						}
						// Advanced only after a non-empty page, so loading more after the last
						// page keeps asking for the same page.
						activity.page += 1;
					}else{
						if(msg.arg1 == activity.initialMode){
							activity.loadingView.ShowLoadingComplete("查无数据,点此刷新！", new CollectListRefreshListener(this));
						}else{
							Toast.makeText(activity.context, "已加载完全部数据", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					String errorInfo = repJson.getString("msg");
					if(msg.arg1 == activity.initialMode){
						activity.loadingView.ShowLoadingComplete(errorInfo + ",点此重新加载",new CollectListReloadListener(this));
					}else{
						Toast.makeText(activity.context, errorInfo, Toast.LENGTH_SHORT).show();
					}
				}						
			} catch (JSONException e) {
				// A parse failure is reported to the user the same way as a missing reply, not
				// only logged.
				e.printStackTrace();
				if(msg.arg1 == activity.initialMode){
					activity.loadingView.ShowLoadingComplete("加载失败，点击重新加载！",new CollectListFailListener(this));
				}else{
					Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			if(msg.arg1 == activity.initialMode){
				activity.loadingView.ShowLoadingComplete("加载失败，点击重新加载！",new CollectListFailListener(this));
			}else{
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
