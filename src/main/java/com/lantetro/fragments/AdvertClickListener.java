/*
 * Opens the GoodsWeb screen for a tapped banner advert. It passes that advert's click URL, a "url"
 * type, and the advert's name as the title, or a fixed default title when the name is null.
 */
package com.lantetro.fragments;

import android.content.Intent;

import com.android.wight.MyAdGallery;
import com.lantetro.main.GoodsWeb;

class AdvertClickListener implements MyAdGallery.MyOnItemClickListener{

	final HomeFragment fragment;

	AdvertClickListener(HomeFragment home){
		fragment=home;
	}
	
	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(fragment.getActivity(),
				GoodsWeb.class);
		intent.putExtra("url",
				MyAdGallery.listAdvert.get(position).getClickUrl());
		intent.putExtra("type", "url");
		intent.putExtra(
				"title",
				MyAdGallery.listAdvert.get(position)
						.getAdvertName() == null ? "广告详情"
						: MyAdGallery.listAdvert.get(position)
								.getAdvertName());
		fragment.startActivity(intent);
	}
}
