/*
 * Parses a fetched page of the user's own comments and feeds it into the list. The mode in arg1
 * works as follows: 3 finishes a header pull and swaps in a new adapter, 4 finishes a footer pull
 * and appends, and 5 is the first load. Mode 5 reports failures and empty pages in the loading
 * view with a retry action rather than a toast. Pages with items advance the activity's page
 * counter.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.ui.adapter.CommentAdapter;
import com.lantetro.model.Blingdingly;
import com.lantetro.model.Comment;
import com.lantetro.model.MyComment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyCommentListHandler extends Handler {
	final MyCommentListActivity activity;

	MyCommentListHandler(MyCommentListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String msgStr;
		if (msg.arg1 == 4)
			activity.pullRefresh.onFooterRefreshComplete();
		else if (msg.arg1 == 3) {
			activity.pullRefresh.onHeaderRefreshComplete();
		}
		// Only a null body is treated as a failure here. An empty string reaches the JSON parser
		// and ends in the JSONException branch, which gives the same feedback to the user.
		if (msg.obj == null) {
			if (msg.arg1 == 5) {
				activity.loading.ShowLoadingComplete("加载失败，点击重新加载！",
						new MyCommentFailureRetryListener(this));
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
					List<MyComment> comments = new ArrayList<MyComment>();
					// Each entry pairs the comment itself with the object it refers to, which is
					// read from its refObject field.
					for (int i = 0; i < length; i++) {
						JSONObject comJson = jsonArray.getJSONObject(i);
						MyComment comment = new MyComment();
						Comment com = new Comment();
						com.setDatas(comJson);
						comment.setComment(com);
						// getJSONObject throws when refObject is missing or is not an object. That
						// aborts the whole page and falls into the catch below, so no partial list
						// is shown.
						JSONObject blingJson = comJson
								.getJSONObject("refObject");
						Blingdingly blingdingly = new Blingdingly();
						blingdingly.setDatas(blingJson);
						comment.setBlingdingly(blingdingly);
						comments.add(comment);
					}
					// Mode 3 replaces the adapter. The other modes append and rely on an adapter
					// created earlier.
					if (msg.arg1 == 3) {
						// 全刷新
						activity.adapter = new CommentAdapter(activity,
								comments);
						activity.listView.setAdapter(activity.adapter);
					} else {
						// 半刷新
						activity.adapter.addComments(comments);
					}
					// Advanced only for non-empty pages, so an empty reply retries the same page
					// next time.
					activity.page++;
				} else {
					if (msg.arg1 == 5) {
						activity.loading.ShowLoadingComplete("查无数据,点此刷新！",
								new MyCommentRetryListener(this));
					} else {
						Toast.makeText(activity.context, "已加载完全部数据",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				msgStr = json.getString("msg");
				if (msg.arg1 == 5) {
					activity.loading.ShowLoadingComplete(msgStr + ",点此重新加载",
							new MyCommentReloadListener(this));
				} else {
					Toast.makeText(activity.context, msgStr, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (msg.arg1 == 5) {
				activity.loading.ShowLoadingComplete("加载失败，点击重新加载！",
						new MyCommentFailureRetryListener(this));
			} else {
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
