/*
 * Shows the feature description text, read from a raw resource, under a titled top bar.
 */
package com.lantetro.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.LogUtils;
import com.zenmevan.utils.StringUtils;

public class MyFunctionDesActivity extends Activity {
	
	private CommomTopNav topNav;
	private TextView functionView;
	private String functionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myfunction);
		initViews();
	}
	
	private void initViews() {
		topNav = (CommomTopNav)findViewById(R.id.myFunctionTitle);
		topNav.init(this, getResources().getString(R.string.setting_myfunction));
		functionView = (TextView)findViewById(R.id.tvFunctions);
		// functionText is null on each new instance, so the raw resource is read here. It is
		// decoded as GBK, so the file must be stored in that encoding.
		if (StringUtils.isEmpty(functionText)) {
			functionText = LogUtils.readStream(getResources().openRawResource(R.raw.function), "gbk");
		}
		functionView.setText(functionText);
	}

}
