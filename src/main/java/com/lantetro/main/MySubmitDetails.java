/*
 * Shows one submitted entry passed in the launching intent under the key "entity". It sets an
 * image for the audit status, then the title and content text, then adds one ImageView per
 * attached picture, each loaded by ImageLoader from the server's home_app path plus the file name.
 * If no entity arrives, the status image is hidden and a no-data message is shown.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.wight.CommomTopNav;
import com.lantetro.model.SubmitEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MySubmitDetails extends Activity {

	private CommomTopNav topNav;
	private ImageView statusImage;
	private TextView explainView, titleView, tagView, contentView;
	private SubmitEntity submitEntity;
	private LinearLayout picsLayout;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_submit_details);
		context = this;
		// This is null when the intent has no "entity" extra; bindData handles that case.
		submitEntity = (SubmitEntity) getIntent().getSerializableExtra("entity");
		initViews();
	}

	private void initViews() {
		topNav = (CommomTopNav) findViewById(R.id.mySubmitDetailTitle);
		topNav.init(this, getResources()
				.getString(R.string.setting_mysubmit));
		statusImage = (ImageView) findViewById(R.id.imgSubmitStatus);
		explainView = (TextView) findViewById(R.id.tvExplain);
		titleView = (TextView) findViewById(R.id.tvHomeTitle);
		tagView = (TextView) findViewById(R.id.tvSubmitBiaoqian);
		contentView = (TextView) findViewById(R.id.tvSubmitContent);
		picsLayout = (LinearLayout) findViewById(R.id.llPics);
		
		bindData();
	}
	
	private void bindData() {
		if (submitEntity != null) {
			// The audit status must be a numeric string; Integer.parseInt throws
			// NumberFormatException otherwise.
			int status = Integer.parseInt(submitEntity.getAuditStatus());
			// Status 1 shows the passed image, 2 the rejected image, and any other number the
			// third image.
			if (status == 1) {
				statusImage.setBackgroundResource(R.drawable.imgsubmitpass);
			}else if (status==2) {
				statusImage.setBackgroundResource(R.drawable.imgsubmitunpass);
			}else {
				statusImage.setBackgroundResource(R.drawable.imgsubmitshangjia);
			}
			titleView.setText(submitEntity.getText());
			contentView.setText(submitEntity.getContent());
			// A null picture list adds no images; an empty one adds none either.
			if (submitEntity.getPics()!=null) {
				for (int i = 0; i < submitEntity.getPics().size(); i++) {
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each picture is full width with a 10-pixel top gap, so the images stack with
					// space between them.
					params.topMargin = 10;
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					picsLayout.addView(imageView, params);
					// The view is added to the layout first, and ImageLoader fills it once the
					// picture is loaded.
					ImageLoader.getInstance().displayImage("http://203.0.113.10/home_app/"+submitEntity.getPics().get(i).getFileName(), 
							imageView);
				}
			}
		}else {
			// With no entity, the status image is hidden and only the no-data text is shown.
			statusImage.setVisibility(View.GONE);
			explainView.setText("暂无数据");
		}
	}

}
