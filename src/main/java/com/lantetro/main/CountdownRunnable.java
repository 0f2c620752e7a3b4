/*
 * One-second tick of the resend countdown, posted on activity.handler: each run lowers
 * activity.countdown by one and reposts itself until it reaches zero, then re-enables the get-code
 * button and hides the timer text.
 */
package com.lantetro.main;

import android.util.Log;
import android.view.View;

/**
 * 处理验证码重新发送的倒计时runnable
 * 
 */
class CountdownRunnable implements Runnable {

	final ResetPasswordActivity activity;

	CountdownRunnable(ResetPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {

		Log.e("deleyNum", activity.countdown + "");

		// Example: a countdown of 2 shows 1 and reposts; the next run reaches 0 and restores the
		// button; a value already at 0 or below restores it at once.
		if (activity.countdown > 0) {
			activity.countdown--;
			if (activity.countdown == 0) {
				activity.getMsgPwdButton.setEnabled(true);
				activity.getMsgPwdButton
						.setBackgroundResource(R.drawable.imgbtn_getmsgpassword_selector);
				activity.timeText.setVisibility(View.INVISIBLE);
				activity.timeText.setText("");

			} else {
				activity.timeText.setText(activity.countdown + "");
				activity.handler.postDelayed(this, 1000);
			}
		} else {
			activity.getMsgPwdButton.setEnabled(true);
			activity.getMsgPwdButton
					.setBackgroundResource(R.drawable.imgbtn_getmsgpassword_selector);
			activity.timeText.setVisibility(View.INVISIBLE);
			activity.timeText.setText("");
		}
	}

}
