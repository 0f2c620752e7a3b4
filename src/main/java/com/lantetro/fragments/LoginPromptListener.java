package com.lantetro.fragments;

import android.content.DialogInterface;
import android.content.Intent;

import com.lantetro.main.LoginActivity;

/**
 * LoginPromptListener. Starts login activity so the user can log in when the
 * dialog button is clicked.
 */
class LoginPromptListener implements DialogInterface.OnClickListener {
	/**
	 * The fragment whose activity starts the login screen.
	 */
	final PicListFragment fragment;

	/**
	 * Shows login activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
	}

	/**
	 * Bound to PicListFragment only.
	 */
	LoginPromptListener(PicListFragment fragment) {
		this.fragment = fragment;
	}
}
