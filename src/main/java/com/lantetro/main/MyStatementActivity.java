/*
 * Shows the statement text, read from a raw resource, under a titled top bar.
 */
package com.lantetro.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.LogUtils;
import com.zenmevan.utils.StringUtils;

public class MyStatementActivity extends Activity {

	private CommomTopNav topNav;
	private TextView statementView;
	private String statementText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mystatement);
		initViews();
	}

	private void initViews() {
		topNav = (CommomTopNav) findViewById(R.id.myStatementTitle);
		topNav.init(this, getResources()
				.getString(R.string.setting_mystatement));
		statementView = (TextView) findViewById(R.id.tvStateP1);
		// statementText is null on each new instance, so the raw resource is read here. It is
		// decoded as GBK, so the file must be stored in that encoding.
		if (StringUtils.isEmpty(statementText)) {
			statementText = LogUtils.readStream(getResources()
					.openRawResource(R.raw.statement),"gbk");
		}
		statementView.setText(statementText);
	}

}
