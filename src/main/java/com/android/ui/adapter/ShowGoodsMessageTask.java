/*
 * Shows the message the server returned when it refused a goods cancel, as a short toast on the UI
 * thread using the adapter's context.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class ShowGoodsMessageTask implements Runnable {
	
	final CancelGoodsFavTask task;
	private final String message;
	
	ShowGoodsMessageTask(CancelGoodsFavTask task, String message){
		this.task = task;
		this.message = message;
			
	}

	public void run(){
		Toast.makeText(task.listener.adapter.context, message, Toast.LENGTH_SHORT).show();
					
	}

}
