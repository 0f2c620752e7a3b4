/*
 * Turns a page reply into list updates on the handler's thread. Each message carries the tab code
 * in arg1, the load mode in arg2 and the raw reply text in obj. The JSON needs a boolean result;
 * when it is true, the data array becomes HomeEntity items. These either replace the tab's adapter
 * (mode 1) or are appended to it (modes 0 and 2), after which that tab's page counter advances and
 * the footer is shown.
 */
package com.lantetro.fragments;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.ui.adapter.HotGridAdapter;
import com.lantetro.model.HomeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeHandler extends Handler {

	final HomeFragment fragment;

	HomeHandler(HomeFragment home) {
		fragment=home;
	}

	@Override
	public void handleMessage(Message msg) {
		// A reply that comes after the fragment has left its activity has no screen to show on.
		if (fragment.getActivity() == null) {
			return;
		}
		// Runs before any parsing, so spinners stop even on errors or an empty page.
		fragment.stopRefreshing(msg.arg2);
		// A null body is treated as a network failure.
		if (msg.obj == null) {
			Toast.makeText(fragment.getActivity(), "网络异常，请重试",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(msg.obj.toString());
				if (jsonObj.getBoolean("result")) {
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					// An empty data array means no further pages; the page counter stays
					// unchanged, so the next footer load asks for the same page again.
					if (jsonArray.length() != 0) {
						List<HomeEntity> listEnt = new ArrayList<HomeEntity>();
						for (int i = 0; i < jsonArray.length(); i++) {
							HomeEntity entity = new HomeEntity();
							entity.setDatas(jsonArray.getJSONObject(i));
							listEnt.add(entity);
						}
						if (msg.arg1 == fragment.newType) {// 最新家装
							// A refresh builds a new adapter from this page alone, dropping
							// earlier pages; RefreshListener reset newPage to 1, so it becomes 2
							// below.
							if (msg.arg2 == 1) {
								fragment.newAdapter = new HotGridAdapter(fragment.getActivity(),
										listEnt);
								fragment.listView.setAdapter(fragment.newAdapter);	
								Log.e("刷新后最新家装数据总数", fragment.newAdapter.getCount()
										+ "");
							} else {
								fragment.newAdapter.addAll(listEnt);
								Log.e("第一页或者加载更多后最新家装数据总数", fragment.newAdapter.getCount()
										+ "");
							}
							fragment.newPage++;
							fragment.listView.setFootVisible();
						} else if (msg.arg1 == fragment.hotType) {// 关注家装
							if(msg.arg2 == 1){
								fragment.hotAdapter = new HotGridAdapter(fragment.getActivity(),
										listEnt);
								fragment.listView.setAdapter(fragment.hotAdapter);
								Log.e("刷新后关注家装数据总数", fragment.hotAdapter.getCount()
										+ "");
							} else {
								fragment.hotAdapter.addAll(listEnt);
								Log.e("第一页或者加载更多后关注家装数据总数", fragment.hotAdapter.getCount()
										+ "");
							}
							fragment.hotPage++;
							fragment.listView.setFootVisible();
						} else if (msg.arg1 == fragment.recommendType) {// 推荐家装
							if(msg.arg2 == 1){
								fragment.recommendAdapter = new HotGridAdapter(fragment.getActivity(),
										listEnt);
								fragment.listView.setAdapter(fragment.recommendAdapter);
								Log.e("刷新后推荐家装数据总数", fragment.recommendAdapter.getCount()
										+ "");
							} else {
								fragment.recommendAdapter.addAll(listEnt);
								Log.e("第一页或者加载更多后推荐家装数据总数", fragment.recommendAdapter.getCount()
										+ "");
							}
							fragment.recommendPage++;
							fragment.listView.setFootVisible();
						}
					} else {
						Toast.makeText(fragment.getActivity(), "已加载完全部数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// When result is false, the server's msg text is shown as given.
					String errorMsg = jsonObj.getString("msg");
					Toast.makeText(fragment.getActivity(), errorMsg,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key is only printed; the spinners were already
				// stopped above.
				e.printStackTrace();
			}
		}
	}

}
