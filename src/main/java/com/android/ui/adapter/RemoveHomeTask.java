package com.android.ui.adapter;

import android.widget.Toast;

/**
 * Runs on the UI thread: drops the cancelled home row, then confirms with a toast.
 */
class RemoveHomeTask implements Runnable {
	
	private final int position;
	final CancelHomeFavTask task;
	
	RemoveHomeTask(CancelHomeFavTask task, int position){
		this.task = task;
		this.position = position;
	}

	public void run(){
		// position must still point at the cancelled row by the time this runs on the UI thread.
		task.listener.adapter.removeAt(position);
		Toast.makeText(task.listener.adapter.context, "取消成功！", Toast.LENGTH_SHORT).show();
	}

}
