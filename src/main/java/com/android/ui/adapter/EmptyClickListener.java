/*
 * Click listener that keeps a reference to its HotGridAdapter, but its onClick body is empty.
 */
package com.android.ui.adapter;

import android.view.View;

class EmptyClickListener implements android.view.View.OnClickListener {

     final HotGridAdapter adapter;

    EmptyClickListener(HotGridAdapter adapter) {

        this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {

    }
}
