/*
 * Handles replies for actions on the goods details screen, chosen by arg1. Values 1 and 2 share
 * the JSON success check, then raise the favourite or hit count in both the goods object and its
 * counter view. Value 3 reads a link from data and opens it with a VIEW intent. A null reply gives
 * a failure toast, a false result shows the server's msg, and other arg1 values are ignored.
 */
package com.lantetro.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenmevan.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 点赞，收藏回调 */
class GoodsDetailsHandler extends Handler{
	final GoodsDetailsActivity activity;
	GoodsDetailsHandler(GoodsDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg.arg1 == 1 || msg.arg1 == 2){
			if(msg.obj != null){
				try {
					JSONObject repObject = new JSONObject(msg.obj.toString());
					if(repObject.getBoolean("result")){
						Toast.makeText(activity.context, "操作成功!", Toast.LENGTH_SHORT).show();
						if(msg.arg1 == 1){
							// Counts are held as strings, so they are parsed, incremented and
							// written back; a favourite of "12" becomes 13 in both the entity and
							// the view.
							int collectCount = Integer.parseInt(activity.goods.getFavourite());
							collectCount = collectCount + 1;
							activity.goods.setFavourite(collectCount + "");
							activity.collectCountView.setText(collectCount + "");
						}else{
							int likeCount = Integer.parseInt(activity.goods.getHits());
							likeCount = likeCount + 1;
							activity.goods.setHits(likeCount + "");
							activity.likeCountView.setText(likeCount + "");
						}
					}else{
						String errorInfo = repObject.getString("msg");
						Toast.makeText(activity.context, errorInfo, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else {
				Toast.makeText(activity.context, "操作失败，请重试!", Toast.LENGTH_SHORT).show();
			}
		}else if(msg.arg1 == 3){//打开商品链接
			if(msg.obj != null){
				try {
					JSONObject repObject = new JSONObject(msg.obj.toString());
					if(repObject.getBoolean("result")){
						String url = repObject.getString("data");
						// An empty data string is turned away before Uri.parse, so no intent is
						// started without a link.
						if(StringUtils.isEmpty(url)){
							Toast.makeText(activity.context, "链接不可用", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.setData(Uri.parse(url));
							activity.startActivity(intent);
						}
					}else{
						String errorInfo = repObject.getString("msg");
						Toast.makeText(activity.context, errorInfo, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else {
				Toast.makeText(activity.context, "操作失败，请重试!", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
