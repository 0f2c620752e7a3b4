/*
 * Turns a fetched message-list response into list updates. The load mode in arg1 drives
 * everything: 3 ends a header pull and replaces the adapter, 4 ends a footer pull and appends, and
 * 5 is the first load. In mode 5, errors and empty results go into the loading view with a retry
 * action instead of a toast. Each page with at least one item advances the activity's page
 * counter.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.StringUtils;
import com.android.ui.adapter.MsgPushAdapter;
import com.lantetro.model.MsgPushEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MsgListHandler extends Handler {
	final MsgListActivity activity;

	MsgListHandler(MsgListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String msgStr;
		// Pull indicators are closed first, so they stop spinning whatever the outcome below.
		if (msg.arg1 == 4)
			activity.pullRefresh.onFooterRefreshComplete();
		else if (msg.arg1 == 3) {
			activity.pullRefresh.onHeaderRefreshComplete();
		}
		// A null or empty body is treated as a network failure.
		if (msg.obj == null || StringUtils.isEmpty(msg.obj.toString())) {
			if (msg.arg1 == 5) {
				activity.loading.ShowLoadingComplete("加载失败，点击重新加载！",
						new MsgListFailureRetryListener(this));
			} else {
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}
		try {
			JSONObject json = new JSONObject(msg.obj.toString());
			if (json.getBoolean("result")) {
				JSONArray jsonArray = json.getJSONArray("data");
				int length = jsonArray.length();
				if (length > 0) {
					activity.loading.HidLoading();
					List<MsgPushEntity> messages = new ArrayList<MsgPushEntity>();
					for (int i = 0; i < length; i++) {
						JSONObject msgJson = jsonArray.getJSONObject(i);
						MsgPushEntity message = new MsgPushEntity();
						message.setDatas(msgJson);
						messages.add(message);
					}
					// Only mode 3 rebuilds the adapter. Modes 4 and 5 append to the existing one,
					// so an adapter must already exist when they arrive.
					if (msg.arg1 == 3) {
						// 全刷新
						activity.adapter = new MsgPushAdapter(activity.context,
								messages);
						activity.listView.setAdapter(activity.adapter);
					} else {
						// 半刷新
						activity.adapter.addMessages(messages);
					}
					// The counter moves only after a non-empty page, so an empty reply leaves the
					// next request on the same page.
					activity.page++;
				} else {
					// An empty data array means nothing to show in mode 5; in the other modes it
					// means the end of the list.
					if (msg.arg1 == 5) {
						activity.loading.ShowLoadingComplete("查无数据,点此刷新！",
								new MsgListRetryListener(this));
					} else {
						Toast.makeText(activity.context, "已加载完全部数据",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				msgStr = json.getString("msg");
				if (msg.arg1 == 5) {
					activity.loading.ShowLoadingComplete(msgStr + ",点此重新加载",
							new MsgListReloadListener(this));
				} else {
					Toast.makeText(activity.context, msgStr, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (msg.arg1 == 5) {
				activity.loading.ShowLoadingComplete("加载失败，点击重新加载！",
						new MsgListFailureRetryListener(this));
			} else {
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
