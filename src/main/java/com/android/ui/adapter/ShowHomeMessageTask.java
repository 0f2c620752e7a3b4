/*
 * Shows the server's refusal message for a home cancel as a short toast, reaching the context
 * through the task's listener and adapter.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class ShowHomeMessageTask implements Runnable {
	
	final CancelHomeFavTask task;
	private final String message;
	
	ShowHomeMessageTask(CancelHomeFavTask task, String message){
		this.task=task;
		this.message=message;
	}

	public void run(){
		Toast.makeText(task.listener.adapter.context, message, Toast.LENGTH_SHORT).show();
		
	}

}
