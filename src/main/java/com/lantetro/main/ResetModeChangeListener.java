/*
 * Switches the reset form between phone and email. It ignores checkedId and reads byPhoneButton
 * directly, so exactly one of phoneLayout and emailLayout is visible and the hidden one, set to
 * GONE, takes no space.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.RadioGroup;

/**
 * 重置方式选择事件
 */
class ResetModeChangeListener implements RadioGroup.OnCheckedChangeListener {

	final ResetPasswordActivity activity;

	ResetModeChangeListener(ResetPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (activity.byPhoneButton.isChecked()) {
			activity.emailLayout.setVisibility(View.GONE);
			activity.phoneLayout.setVisibility(View.VISIBLE);
		} else {
			activity.emailLayout.setVisibility(View.VISIBLE);
			activity.phoneLayout.setVisibility(View.GONE);
		}
	}
}
