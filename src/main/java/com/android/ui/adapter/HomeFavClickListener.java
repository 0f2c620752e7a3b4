/*
 * Click handler for a home row's cancel button: each click passes a new CancelHomeFavTask for the
 * bound row position to TaskExecutor.execute.
 */
package com.android.ui.adapter;

import android.view.View;

import com.lantetro.global.TaskExecutor;

class HomeFavClickListener implements View.OnClickListener {
	
	private final int position;
	final HomeAdapter adapter;
	
	HomeFavClickListener(HomeAdapter adapter, int position){
		this.adapter = adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		TaskExecutor.execute(new CancelHomeFavTask(this, position));
	}

}
