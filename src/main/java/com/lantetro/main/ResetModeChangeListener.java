package com.lantetro.main;

import android.view.View;
import android.widget.RadioGroup;

/**
 * 重置方式选择事件
 */
class ResetModeChangeListener implements RadioGroup.OnCheckedChangeListener {

	final ResetPasswordActivity activity;

	ResetModeChangeListener(ResetPasswordActivity resetpasswordactivity) {
		super();
		activity = resetpasswordactivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		if (activity.byPhoneButton.isChecked()) {
			activity.emailLayout.setVisibility(View.GONE);
			activity.phoneLayout.setVisibility(View.VISIBLE);
		} else {
			activity.emailLayout.setVisibility(View.VISIBLE);
			activity.phoneLayout.setVisibility(View.GONE);
		}
	}
}
