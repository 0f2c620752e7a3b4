/*
 * Shows the collection menu and opens one of two list screens, depending on which row is tapped:
 * the home-decoration picture favorites in CollectListActivity or the single-item favorites in
 * CollectListGoodsActivity.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.wight.CommomTopNav;

public class MyCollection extends Activity implements View.OnClickListener {
	
	/**
	 * Kept as this activity so the intents below can use it as their context.
	 */
	private MyCollection activity;
	private CommomTopNav topNav;
	private RelativeLayout jiaZhuangLayout;
	private RelativeLayout danPinLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycollection);
		activity = this;
		initViews();
	}
	
	private void initViews() {
		topNav = (CommomTopNav)findViewById(R.id.myCollectionTitle);
		getResources().getString(R.string.loginTitle);
		topNav.init(this, getResources().getString(R.string.setting_mycollect));
		jiaZhuangLayout = (RelativeLayout) findViewById(R.id.rlJiaZhuangTu);
		danPinLayout = (RelativeLayout) findViewById(R.id.rlDanPin);
		jiaZhuangLayout.setOnClickListener(this);
		danPinLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The tapped row's id picks the target activity, and that intent is started after the
		// switch.
		switch (v.getId()) {
		case R.id.rlJiaZhuangTu: //家装图收藏列表 
			intent = new Intent(activity, CollectListActivity.class);
			break;
		case R.id.rlDanPin: //单品收藏列表
			intent = new Intent(activity, CollectListGoodsActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
