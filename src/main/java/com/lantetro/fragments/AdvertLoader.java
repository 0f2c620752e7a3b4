/*
 * Fetches banner adverts through MyAdGallery, and AdvertLoadCallback shows them once they arrive;
 * JSON errors are only printed.
 */
package com.lantetro.fragments;

import com.android.wight.MyAdGallery;

import org.json.JSONException;

class AdvertLoader implements Runnable{
	
	final HomeFragment fragment;

	AdvertLoader(HomeFragment home){
		fragment=home;
	}
	
	@Override
	public void run() {
		try {
			MyAdGallery.getAdvertAsync(fragment.getActivity(), new AdvertLoadCallback(this), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
