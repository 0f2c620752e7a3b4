/*
 * Row-click listener for the new posts list that holds its fragment; the click callback has an
 * empty body, so taps do nothing.
 */
package com.lantetro.fragments;

import android.view.View;
import android.widget.AdapterView;

class NewItemClickListener implements AdapterView.OnItemClickListener {
    final PicListFragment fragment;

    NewItemClickListener(PicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
