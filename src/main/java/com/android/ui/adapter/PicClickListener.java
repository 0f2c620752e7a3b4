/*
 * Opens ImageViewActivity for one pager picture, passing its full URL as the "imageUrl" extra. The
 * adapter only supplies the context used to start it.
 */
package com.android.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lantetro.main.ImageViewActivity;

class PicClickListener implements View.OnClickListener{
	
	private final String imageUrl;
	final PicPagerAdapter adapter;
	
	PicClickListener(PicPagerAdapter adapter, String imageUrl){
		this.adapter=adapter;
		this.imageUrl=imageUrl;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ImageViewActivity.class);
		intent.putExtra("imageUrl", imageUrl);
		adapter.context.startActivity(intent);
	}
}
