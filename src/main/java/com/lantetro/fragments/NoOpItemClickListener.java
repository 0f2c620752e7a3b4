package com.lantetro.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemClickListener that ignores item clicks.
 */
class NoOpItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Held but never used by the click handler.
	 */
	final PicListFragment fragment;

	NoOpItemClickListener(PicListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Click has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}
}
