/*
 * Handles taps on the article list by showing a short toast that names the tapped row's position,
 * using the owning fragment's activity as context.
 */
package com.lantetro.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Shows the tapped position as a short toast.
 */
class ArticleItemClickListener implements AdapterView.OnItemClickListener {
	final ArticleListFragment fragment;

	ArticleItemClickListener(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position is zero-based, so tapping the first row shows "you click 0".
		Toast.makeText(fragment.getActivity(), "you click " + position, Toast.LENGTH_SHORT).show();
	}
}
