/*
 * UI-thread toast that tells the user a goods cancel request got no reply and should be tried
 * again.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class ShowGoodsFailureTask implements Runnable {
	
	final CancelGoodsFavTask task;
	
	ShowGoodsFailureTask(CancelGoodsFavTask task){
		this.task = task;
	}

	public void run(){
		Toast.makeText(task.listener.adapter.context, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
					
	}

}
