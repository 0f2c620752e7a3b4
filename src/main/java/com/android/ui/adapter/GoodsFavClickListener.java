/*
 * Click handler for a goods row's cancel button: each click wraps the row position in a new
 * CancelGoodsFavTask and passes it to TaskExecutor.execute.
 */
package com.android.ui.adapter;

import android.view.View;

import com.lantetro.global.TaskExecutor;

class GoodsFavClickListener implements View.OnClickListener {
	
	private final int position;
	final GoodsAdapter adapter;
	
	GoodsFavClickListener(GoodsAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		TaskExecutor.execute(new CancelGoodsFavTask(this, position));
	}

}
