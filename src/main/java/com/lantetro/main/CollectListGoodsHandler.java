/*
 * Applies a favourite goods page reply on the UI thread. It ends the pull-to-refresh animation for
 * the mode in arg1 and parses the JSON data array into GoodsEntity items with their pictures. It
 * then replaces or extends the list adapter and advances the page. Empty pages, server errors and
 * missing replies appear in the loading view during the initial load and as toasts otherwise. Each
 * loading-view message carries a listener that reloads in initial mode.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.ui.adapter.GoodsAdapter;
import com.lantetro.model.GoodsEntity;
import com.lantetro.model.PicEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CollectListGoodsHandler extends Handler{
	final CollectListGoodsActivity activity;
	CollectListGoodsHandler(CollectListGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The footer completes only for loadMoreMode; every other mode, initial included,
		// completes the header.
		if(msg.arg1 == activity.loadMoreMode){
			activity.pullRefreshView.onFooterRefreshComplete();
		}else{
			activity.pullRefreshView.onHeaderRefreshComplete();
		}
		
		if (msg.obj != null) {
			JSONObject repJson;
			try {
				repJson = new JSONObject(msg.obj.toString());
				if(repJson.getBoolean("result")){
					JSONArray array = repJson.getJSONArray("data");
					List<GoodsEntity> list = new ArrayList<GoodsEntity>();
					if(array.length()>0){
						activity.loadingView.HidLoading();
						
						for (int i = 0; i < array.length(); i++) {
							GoodsEntity goodsEntity = new GoodsEntity();
							JSONObject object = array.getJSONObject(i);
							goodsEntity.setDatas(object);
							
							List<PicEntity> picList = new ArrayList<PicEntity>();
							// Each item must carry a pics array; a missing one throws
							// JSONException, and the whole page is then dropped with only a stack
							// trace.
							JSONArray picArray = object.getJSONArray("pics");
							for(int j=0;j<picArray.length();j++){
								JSONObject picObject = picArray.getJSONObject(j);
								PicEntity picEntity = new PicEntity();
								picEntity.setDatas(picObject);
								picList.add(picEntity);
							}
							goodsEntity.setPics(picList);
							
							list.add(goodsEntity);
						}
						
						// Only refreshMode builds a new adapter. Every other mode appends to the
						// existing one, so activity.adapter must already be set.
						if(msg.arg1 == activity.refreshMode){
							activity.adapter = new GoodsAdapter(activity.context, list);
							activity.listView.setAdapter(activity.adapter);
						}else{
							activity.adapter.addAll(list);
						}
						// The page advances only after a non-empty page, so an empty reply leaves
						// the next request on the same page.
						activity.page += 1;
					}else{
						if(msg.arg1 == activity.initialMode){
							activity.loadingView.ShowLoadingComplete("查无数据,点此刷新！", new CollectListGoodsRefreshListener(this));
						}else{
							Toast.makeText(activity.context, "已加载完全部数据", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					String errorInfo = repJson.getString("msg");
					if(msg.arg1 == activity.initialMode){
						activity.loadingView.ShowLoadingComplete(errorInfo + ",点此重新加载",new CollectListGoodsReloadListener(this));
					}else{
						Toast.makeText(activity.context, errorInfo, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(msg.arg1 == activity.initialMode){
				activity.loadingView.ShowLoadingComplete("网络异常，点击重新加载！",new CollectListGoodsFailListener(this));
			}else{
				Toast.makeText(activity.context, "服务异常，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
