/*
 * Takes each FetchTask reply on the fragment's thread and applies it to one tab. It first stops
 * the tab's pull indicator. It shows a toast and returns on a null body, a false "result" or an
 * empty "data" array. Otherwise it builds a PostEntity, with its pictures, comments and author,
 * from each data item. It then replaces the tab's adapter on a pull-down refresh, or appends to
 * it, and advances the tab's page counter. A JSON error drops the whole batch and leaves the list
 * as it was.
 */
package com.lantetro.fragments;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.ui.adapter.PostListAdapter;
import com.lantetro.model.Blingdingly;
import com.lantetro.model.Comment;
import com.lantetro.model.PicEntity;
import com.lantetro.model.PostEntity;
import com.lantetro.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the fragment's package-private adapters, lists and page counters directly.
 */
class PicListHandler extends Handler {
    final PicListFragment fragment;

    PicListHandler(PicListFragment fragment) {
    	super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // A reply that comes after the fragment has left its activity has no screen to show on.
        if (fragment.getActivity() == null) {
            return;
        }
        // Runs before every early return, so a failed or empty reply still closes the refresh
        // indicator.
        fragment.finishRefresh(msg.arg1, msg.arg2);
        if (msg.obj == null) {
            Toast.makeText(fragment.getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The body must be a JSON object with a boolean "result"; when that key is missing,
            // getBoolean throws and the catch below drops the reply without a toast.
            JSONObject jsonObj = new JSONObject(msg.obj.toString());
            if (!jsonObj.getBoolean("result")) {
                String failMsg = jsonObj.getString("msg");
                Toast.makeText(fragment.getActivity(), failMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray datas = jsonObj.getJSONArray("data");
            // An empty page leaves the counter unchanged, so the next load-more asks for the same
            // page again.
            if (datas.length() == 0) {
                Toast.makeText(fragment.getActivity(), "已加载完全部数据", Toast.LENGTH_SHORT).show();
                return;
            }
            List<PostEntity> postList = new ArrayList<PostEntity>();
            // Every item needs "blindingly" with "pics" and "comments" arrays, and "userInfo"; one
            // missing key throws, and because postList is applied only after the loop, nothing
            // from this reply is shown.
            for (int i = 0; i < datas.length(); i++) {
                PostEntity postEntity = new PostEntity();
                JSONObject data = datas.getJSONObject(i);
                JSONObject bliObj = data.getJSONObject("blindingly");
                Blingdingly bliEntity = new Blingdingly();
                bliEntity.setDatas(bliObj);
                Log.e("解析炫图数据：", "解析blindingly初步完成");

                // Pictures and comments keep the order the server sent them in.
                List<PicEntity> pics = new ArrayList<PicEntity>();
                JSONArray picArray = bliObj.getJSONArray("pics");
                for (int k = 0; k < picArray.length(); k++) {
                    JSONObject pic = picArray.getJSONObject(k);
                    PicEntity picE = new PicEntity();
                    picE.setDatas(pic);
                    pics.add(picE);
                }
                bliEntity.setPics(pics);
                Log.e("解析炫图数据：", "解析blindingly。pics完成");

                List<Comment> commentList = new ArrayList<Comment>();
                JSONArray comments = bliObj.getJSONArray("comments");
                for (int j = 0; j < comments.length(); j++) {
                    JSONObject comment = comments.getJSONObject(j);
                    Comment comEntity = new Comment();
                    comEntity.setDatas(comment);
                    commentList.add(comEntity);
                }
                bliEntity.setComments(commentList);
                Log.e("解析炫图数据：", "解析blindingly。commentList完成");

                postEntity.setBlindingly(bliEntity);
                Log.e("解析炫图数据：", "解析blindingly完成");
                JSONObject userObj = data.getJSONObject("userInfo");
                UserInfo user = new UserInfo();
                user.setDatas(userObj);
                Log.e("解析炫图数据：", "解析userinfo完成");

                postEntity.setUserInfo(user);
                postList.add(postEntity);
                Log.e("解析炫图数据：", "解析一条炫图数据完成");
            }
            // arg1: tab (0 hot, 1 new, 2 mine); arg2 == 1 means a pull-down refresh
            if (msg.arg1 == fragment.TAB_HOT) {
                // A refresh drops the old posts by building a new adapter from this page alone,
                // and it must be set on the list to be shown.
                if (msg.arg2 == 1) {
                    fragment.hotAdapter = new PostListAdapter(fragment.getActivity(), postList, fragment.getActivity());
                    fragment.hotList.setAdapter(fragment.hotAdapter);
                    Log.e("刷新后热门炫图数据总数", fragment.hotAdapter.getCount() + "");
                } else {
                    // First page (0) and load-more (2) both append, so the tab's adapter must
                    // already exist.
                    fragment.hotAdapter.addPosts(postList);
                    Log.e("第一页或者加载更多后热门炫图数据总数", fragment.hotAdapter.getCount() + "");
                }
                // Advances for every non-empty batch, whatever the mode: a refresh sets hotPage to
                // 1 and a good reply makes it 2.
                fragment.hotPage++;
            } else if (msg.arg1 == fragment.TAB_NEW) {
                if (msg.arg2 == 1) {
                    fragment.newAdapter = new PostListAdapter(fragment.getActivity(), postList, fragment.getActivity());
                    fragment.newList.setAdapter(fragment.newAdapter);
                    Log.e("刷新后最新炫图数据总数", fragment.newAdapter.getCount() + "");
                } else {
                    fragment.newAdapter.addPosts(postList);
                    Log.e("第一页或者加载更多后最新炫图数据总数", fragment.newAdapter.getCount() + "");
                }
                fragment.newPage++;
            } else if (msg.arg1 == fragment.TAB_MY) {
                if (msg.arg2 == 1) {
                    fragment.myAdapter = new PostListAdapter(fragment.getActivity(), postList, fragment.getActivity());
                    fragment.myList.setAdapter(fragment.myAdapter);
                    Log.e("刷新后我的炫图数据总数", fragment.myAdapter.getCount() + "");
                } else {
                    fragment.myAdapter.addPosts(postList);
                    Log.e("第一页或者加载更多后我的炫图数据总数", fragment.myAdapter.getCount() + "");
                }
                fragment.myPage++;
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the indicator was already finished above.
            e.printStackTrace();
        }
    }
}
