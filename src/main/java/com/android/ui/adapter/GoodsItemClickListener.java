/*
 * Opens the goods detail screen for one search result. On a click it takes the GoodsEntity at its
 * position from the SearchDataAdapter's goods list and puts it in a Bundle under the key "goods".
 * It then starts GoodsDetailsActivity with that Bundle.
 */
package com.android.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantetro.main.GoodsDetailsActivity;
import com.lantetro.model.GoodsEntity;

class GoodsItemClickListener implements View.OnClickListener{
	
	private final int position;
	final SearchDataAdapter adapter;
	
	GoodsItemClickListener(SearchDataAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {	//开启详情页面
		GoodsEntity e = adapter.goodsList.get(position);
		Bundle b = new Bundle();
		b.putSerializable("goods", e);
		Intent i = new Intent(adapter.context, GoodsDetailsActivity.class);
		i.putExtras(b);
		adapter.context.startActivity(i);
	}

}
