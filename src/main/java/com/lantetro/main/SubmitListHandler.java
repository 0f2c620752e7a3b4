/*
 * Parses submission-list responses on the main thread and updates the list screen. arg1 names the
 * request: 4 ends the footer refresh and any other code ends the header refresh. 3 replaces the
 * adapter while other codes append. 5 reports empty or failed results through the loading view
 * instead of a toast. Each non-empty page increments list.page.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.ui.adapter.SubmitAdapter;
import com.lantetro.model.PicEntity;
import com.lantetro.model.SubmitEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitListHandler extends Handler {

    final MySubmitList list;

    SubmitListHandler(MySubmitList list) {
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 == 4) {
            list.pullRefresh.onFooterRefreshComplete();//加载更多完成
        } else {
            list.pullRefresh.onHeaderRefreshComplete();//刷新数据完成
        }
        // A null obj means no response string came back.
        if (msg.obj != null) {
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // A missing "result" key throws JSONException, which is only printed below, so the
                // user sees no message.
                boolean result = json.getBoolean("result");
                if (result) {
                    JSONArray array = json.getJSONArray("data");
                    // The loading view is hidden only when the page has items.
                    if (array.length() > 0) {
                        list.loading.HidLoading();//取消loading显示
                        List<SubmitEntity> submits = new ArrayList<SubmitEntity>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject submitJson = array.getJSONObject(i);
                            SubmitEntity entity = new SubmitEntity();
                            entity.setDatas(submitJson);
                            // Every item must have a "pics" array; if one lacks it, the exception
                            // abandons the whole page.
                            JSONArray picsJson = submitJson.getJSONArray("pics");
                            List<PicEntity> pics = new ArrayList<PicEntity>();
                            for (int j = 0; j < picsJson.length(); j++) {
                                PicEntity picEntity = new PicEntity();
                                picEntity.setDatas(picsJson.getJSONObject(j));
                                pics.add(picEntity);
                            }
                            entity.setPics(pics);
                            submits.add(entity);
                        }
                        // Code 3 builds a new adapter and attaches a new click listener each time;
                        // other codes append to the existing adapter.
                        if (msg.arg1 == 3) {
                            list.adapter = new SubmitAdapter(list.context, submits);
                            list.submitList.setAdapter(list.adapter);
                            //列表点击监听
                            list.submitList.setOnItemClickListener(new SubmitItemClickListener(SubmitListHandler.this));
                        } else {
                            list.adapter.addSubmits(submits);// 添加底部信息
                        }
                        // Only a non-empty page increments the counter; empty or failed results
                        // leave it unchanged.
                        list.page++;
                    } else {
                        // An empty page shows a "no data" view with a retry for the first load,
                        // and otherwise a toast that everything is loaded.
                        if (msg.arg1 == 5) {
                            list.loading.ShowLoadingComplete("查无数据,点此刷新！", new SubmitRetryListener(SubmitListHandler.this));
                        } else {
                            Toast.makeText(list.context, "已加载完全部数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // When result is false, the server's "msg" text is shown to the user.
                    String msgStr = json.getString("msg");
                    if (msg.arg1 == 5) {
                        list.loading.ShowLoadingComplete(msgStr + ",点此重新加载", new SubmitReloadListener(SubmitListHandler.this));
                    } else {
                        Toast.makeText(list.context, msgStr, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no response, the first load shows a retry view and other codes show a
            // service-error toast.
            if (msg.arg1 == 5) {
                list.loading.ShowLoadingComplete("加载失败，点击重新加载！", new SubmitLoadRetryListener(SubmitListHandler.this));
            } else {
                Toast.makeText(list.context, "服务异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
