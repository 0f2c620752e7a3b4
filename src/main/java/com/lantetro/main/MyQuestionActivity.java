package com.lantetro.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.wight.CommomTopNav;
import com.zenmevan.utils.LogUtils;
import com.zenmevan.utils.StringUtils;

/**
 * Shows the Q&A text stored as a raw resource.
 */
public class MyQuestionActivity extends Activity {
	
	private CommomTopNav topNav;
	private TextView questionView;
	private String questionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myquestion);
		initViews();
	}
	
	private void initViews() {
		topNav = (CommomTopNav)findViewById(R.id.myQuestionTitle);
		topNav.init(this, getResources().getString(R.string.setting_myqustion));
		questionView = (TextView)findViewById(R.id.tvQ1);
		// questionText starts null on each new instance, so the file is read on every create. It
		// is decoded as GBK, so the resource must be saved in that encoding.
		if (StringUtils.isEmpty(questionText)) {
			questionText = LogUtils.readStream(getResources().openRawResource(R.raw.questions), "gbk");
		}
		questionView.setText(questionText);
	}

}
