/*
 * Forwards a click to the owning activity's submit call and only prints the stack trace if that
 * call reports an unsupported character encoding.
 */
package com.lantetro.main;

import android.view.View;

import java.io.UnsupportedEncodingException;

class AdviceSubmitListener implements View.OnClickListener {
	final AdviceSubmitActivity activity;

	AdviceSubmitListener(AdviceSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.submit();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
