/*
 * Dismisses IndividualFragment's progress dialog, if one is set, on any message; the message's
 * content is never read.
 */
package com.lantetro.fragments;

import android.os.Handler;
import android.os.Message;

class DismissProgressHandler extends Handler {
	final IndividualFragment fragment;

	@Override
	public void handleMessage(Message msg) {
		if (fragment.progressDialog != null)
			fragment.progressDialog.dismiss();
	}

	DismissProgressHandler(IndividualFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
