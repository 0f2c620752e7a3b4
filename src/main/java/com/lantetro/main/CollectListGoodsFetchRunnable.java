/*
 * Requests one page of the user's favourite products off the UI thread and hands the reply, or
 * null, to the goods list handler with the load mode in arg1.
 */
package com.lantetro.main;

import android.os.Message;

import com.zenmevan.utils.HttpManager;
import com.lantetro.global.BaseApp;

/*** 获取数据的线程 */
class CollectListGoodsFetchRunnable implements Runnable{
	final CollectListGoodsActivity activity;
	private final int mode;
	
	CollectListGoodsFetchRunnable(CollectListGoodsActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void run() {
		// Page and size are read only when the task runs, so the request uses whatever page the
		// handler has reached by then.
		String param = "?userId="+BaseApp.userId+"&page="+activity.page+"&size="+activity.pageSize;
		String result = HttpManager.requestData(activity.context,"http://203.0.113.10/home_app/appinterface/getFavProductsByUser_frontend.do"+param);
		Message msg = new Message();
		msg.arg1 = mode;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}
}
