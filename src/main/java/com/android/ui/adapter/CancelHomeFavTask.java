/*
 * Cancels one home favorite on the server, then reports back on the UI thread. run() reads the
 * home id at the stored position and sends the cancel request for BaseApp.userId with
 * HttpManager.requestData. It parses the reply: a true "result" runs RemoveHomeTask with the
 * position, a false one runs ShowHomeMessageTask with the server's "msg", and a null reply runs
 * ShowHomeFailureTask.
 */
package com.android.ui.adapter;

import android.app.Activity;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;
import com.lantetro.model.HomeEntity;

import org.json.JSONException;
import org.json.JSONObject;

class CancelHomeFavTask implements Runnable {
	
	final HomeFavClickListener listener;
	private final int position;
	
	CancelHomeFavTask(HomeFavClickListener listener, int position){
		this.listener = listener;
		this.position = position;
	}

	public void run(){

		// With userId 7 and home id 9, the query ends in userId=7&id=9.
		String url = "http://203.0.113.10/home_app/appinterface/cancelFav_frontend.do?userId=" +
				BaseApp.userId + "&id=" + listener.adapter.homes.get(position).getId();
		String rs = HttpManager.requestData(listener.adapter.context, url);
		if(rs != null){
			try {
				JSONObject json = new JSONObject(rs);
				boolean flag = json.getBoolean("result");
				if(flag){
					((Activity) listener.adapter.context).runOnUiThread(new RemoveHomeTask(this,position));
				}else{
					String msg = json.getString("msg");
					((Activity) listener.adapter.context).runOnUiThread(new ShowHomeMessageTask(this,msg));
				}
			} catch (JSONException e) {
				// A reply that fails to parse is only logged, and the user gets no toast.
				e.printStackTrace();
			}
		}else{
			((Activity) listener.adapter.context).runOnUiThread(new ShowHomeFailureTask(this));
		}			
				
	}

}
