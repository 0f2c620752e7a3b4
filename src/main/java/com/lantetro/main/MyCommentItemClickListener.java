/*
 * Holds the comment list activity for item clicks. The body of onItemClick is empty, so tapping a
 * list item runs no code.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.AdapterView;

class MyCommentItemClickListener implements AdapterView.OnItemClickListener {
	final MyCommentListActivity activity;

	MyCommentItemClickListener(MyCommentListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
}
