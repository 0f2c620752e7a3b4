/*
 * Cancels one goods favorite on the server and reports the result on the UI thread. run() reads
 * the id of the goods at the stored position and sends a cancel request for BaseApp.userId through
 * HttpManager.requestData. It then parses the reply as JSON. A true "result" passes the position
 * to RemoveGoodsTask, a false one passes the server's "msg" to ShowGoodsMessageTask, and a null
 * reply runs ShowGoodsFailureTask.
 */
package com.android.ui.adapter;

import android.app.Activity;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;
import com.lantetro.model.GoodsEntity;

import org.json.JSONException;
import org.json.JSONObject;

class CancelGoodsFavTask implements Runnable {
	
	final GoodsFavClickListener listener;
	private final int position;
	
	CancelGoodsFavTask(GoodsFavClickListener listener, int position){
		this.listener = listener;
		this.position = position;
	}

	public void run(){
		// With userId 7 and goods id 42, the query ends in userId=7&id=42.
		String url = "http://203.0.113.10/home_app/appinterface/cancelFav_frontend.do?userId=" +
					 BaseApp.userId + "&id=" + listener.adapter.goods.get(position).getId();
		String rs = HttpManager.requestData(listener.adapter.context, url);
		if(rs != null){
			try {
				JSONObject json = new JSONObject(rs);
				boolean flag = json.getBoolean("result");
				if(flag){
					((Activity) listener.adapter.context).runOnUiThread(new RemoveGoodsTask(this, position));
				}else{
					String msg = json.getString("msg");
					((Activity) listener.adapter.context).runOnUiThread(new ShowGoodsMessageTask(this, msg));
				}
			} catch (JSONException e) {
				// If the reply is not JSON, or lacks "result" (or "msg" when the result is false),
				// it is only logged and no toast appears.
				e.printStackTrace();
			}
		}else{
			((Activity) listener.adapter.context).runOnUiThread(new ShowGoodsFailureTask(this));
		}
	}

}
