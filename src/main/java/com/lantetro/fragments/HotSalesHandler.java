/*
 * Receives raw hot-sales responses, stops the grid's loading indicator, then turns the data array
 * of a successful JSON reply into HomeEntity objects. Refresh replies replace the adapter with a
 * new one holding only the fresh page. Initial and load-more replies are appended to the current
 * adapter.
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

class HotSalesHandler extends Handler {
	final HotSalesFragment fragment;

	@Override
	public void handleMessage(Message msg) {
		// A reply that comes after the fragment has left its activity has no screen to show on.
		if (fragment.getActivity() == null) {
			return;
		}
		// Runs before any parsing, so the indicator stops even for network errors, failures and
		// empty pages.
		fragment.onRequestComplete(msg.arg1);

		if (msg.obj == null) {
			Toast.makeText(fragment.getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
		} else
			try {
				JSONObject object = new JSONObject(msg.obj.toString());
				if (object.getBoolean("result")) {
					JSONArray array = object.getJSONArray("data");

					// An empty page returns before pageNumber is raised or the footer is shown
					// again.
					if (array.length() == 0) {
						Toast.makeText(fragment.getActivity(), "已加载完全部数据",
								Toast.LENGTH_SHORT).show();
						return;
					}

					List<HomeEntity> homes = new ArrayList<HomeEntity>();
					for (int i = 0; i < array.length(); i++) {
						HomeEntity home = new HomeEntity();
						home.setDatas(array.getJSONObject(i));
						homes.add(home);
					}

					// 刷新时显示最新的家装数据
					if (msg.arg1 == fragment.MODE_REFRESH) {
						// A new adapter is used instead of addAll, so a refresh drops the pages
						// loaded earlier.
						fragment.adapter = new HotGridAdapter(fragment.getActivity(), homes);
						fragment.listView.setAdapter(fragment.adapter);
						Log.e("刷新后最新家装数据总数", fragment.adapter.getCount() + "");
					}
					// 第一页或者加载更多后最新家装数据
					else {
						fragment.adapter.addAll(homes);
						Log.e("第一页或者加载更多后最新家装数据总数", fragment.adapter.getCount()
								+ "");
					}
					// Advances only here; e.g. after page 1 loads, the next footer pull asks for
					// page 2.
					fragment.pageNumber++;
					fragment.listView.setFootVisible();
				} else {
					String msgStr = object.getString("msg");
					Toast.makeText(fragment.getActivity(), msgStr, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key ends here with only a stack trace; the indicator
				// was already stopped above.
				e.printStackTrace();
			}
	}

	HotSalesHandler(HotSalesFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
