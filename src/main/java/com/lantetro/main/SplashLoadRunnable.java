/*
 * Loads the adverts for the splash screen, waits one second, then starts the main screen and
 * finishes the splash activity.
 */
package com.lantetro.main;

import android.content.Intent;

import com.android.wight.MyAdGallery;

import org.json.JSONException;

/*** 加载数据线程 */
class SplashLoadRunnable implements Runnable {
	final SplashActivity activity;

	SplashLoadRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			MyAdGallery.getAdvertAsync(activity.context, null, false);
			// Skipped when the advert call throws, so in that case the main screen opens at once.
			Thread.sleep(1000);		
		} catch (InterruptedException e) {
			e.printStackTrace();
		}catch (JSONException e2) {
			e2.printStackTrace();
		}
		// The main screen opens whether or not the adverts could be read.
		Intent intent = new Intent(activity.context, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
}
