/*
 * Opens HomeDesigndetail for one search result, passing the adapter's item at the bound position
 * in a Bundle under the key "entity".
 */
package com.android.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lantetro.main.HomeDesigndetail;

import java.io.Serializable;

class HomeItemClickListener implements View.OnClickListener{
	
	private final int position;
	final SearchDataAdapter adapter;
	
	HomeItemClickListener(SearchDataAdapter adapter, int position){
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {	//开启详情页面
		Log.e("listNew onItemClick" ,"you click "+position);
		Intent intent = new Intent(adapter.context, HomeDesigndetail.class);
		Bundle bundle = new Bundle();
		// The result of getItem is cast to Serializable, so an item of any other type makes the
		// click throw ClassCastException.
		bundle.putSerializable("entity", (Serializable) adapter.getItem(position));
		intent.putExtras(bundle);
		adapter.context.startActivity(intent);
	}

}
