/*
 * Performs one page request through HttpManager with the URL and query joined by "?". It posts the
 * reply text, tab code and load mode to the fragment's handler, where HomeHandler applies them.
 */
package com.lantetro.fragments;

import android.os.Message;
import android.util.Log;

import com.zenmevan.utils.HttpManager;

class HomeLoadTask implements Runnable{
	
	final HomeFragment fragment;
	private final String url;
	private final String params;
	private final int tabType;
	private final int loadMode;

	HomeLoadTask(HomeFragment home, String url, String params, int tabType, int loadMode){
		fragment=home;
		this.url=url;
		this.params=params;
		this.tabType=tabType;
		this.loadMode=loadMode;
	}
	
	@Override
	public void run() {
		Log.e("GlobalExecutor.Execute",url);
		String result=HttpManager.requestData(fragment.getActivity(), url+"?"+params);
		Message msg=new Message();
		msg.arg1=tabType;
		msg.arg2=loadMode;
		msg.obj = result;
		fragment.handler.sendMessage(msg);
	}

}
