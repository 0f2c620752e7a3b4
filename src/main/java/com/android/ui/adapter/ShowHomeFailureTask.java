/*
 * UI-thread toast shown when a home cancel request gets no reply, asking the user to try again.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class ShowHomeFailureTask implements Runnable {
	
	final CancelHomeFavTask task;
	
	ShowHomeFailureTask(CancelHomeFavTask task){
		this.task = task;
	}

	public void run(){
		Toast.makeText(task.listener.adapter.context, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
		
	}

}
