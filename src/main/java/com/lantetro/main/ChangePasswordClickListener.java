/*
 * Opens the change-password screen only for accounts whose platform type is "0". Any other type is
 * treated as a third-party login and gets a toast instead.
 */
package com.lantetro.main;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ChangePasswordClickListener implements View.OnClickListener {
	final MyIndividualInfoActivity activity;

	ChangePasswordClickListener(MyIndividualInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (!this.activity.platType.equals("0")) {
			Toast.makeText(activity.context, "第三方登陆用户不可修改密码",
					Toast.LENGTH_SHORT).show();
		} else {
			activity.startActivity(new Intent(activity.context,
					ChangePsdActivity.class));
		}
	}
}
