/*
 * Click handler for the confirm dialog shown when a user with an empty BaseApp.userId tries to
 * send a comment; any click it receives, whatever `which` is, starts LoginActivity from the
 * adapter's context.
 */
package com.android.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.ui.adapter.PostListAdapter.CommentClickListener;
import com.lantetro.main.LoginActivity;

class LoginDialogListener implements DialogInterface.OnClickListener {
	final CommentClickListener listener;
	
	LoginDialogListener(CommentClickListener commentClickListener) {
		this.listener = commentClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {

		listener.adapter.context.startActivity(new Intent(listener.adapter.activity,
				LoginActivity.class));
	}
}
