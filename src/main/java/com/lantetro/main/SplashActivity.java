/*
 * Splash screen that shows its layout and starts SplashLoadRunnable on a new plain thread, not the
 * shared pool, passing this activity.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 启动页：后台加载广告，然后进入主界面
 */
public class SplashActivity extends Activity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		// Assigned before the thread starts, so the runnable can use it.
		context = this;
		new Thread(new SplashLoadRunnable(this)).start();
	}
}
