/*
 * Opens HomeDesigndetail for the clicked grid item and passes that item from the adapter as a
 * Serializable extra under the key "entity".
 */
package com.android.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lantetro.main.HomeDesigndetail;

import java.io.Serializable;

class ItemDetailClickListener implements android.view.View.OnClickListener {
	final HotGridAdapter adapter;
	private final int position;

	ItemDetailClickListener(HotGridAdapter adapter,int position) {
		this.adapter=adapter;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		    // 跳转到设计详情
            Intent i = new Intent(adapter.context, HomeDesigndetail.class);
            Bundle mBundle = new Bundle();
            // The cast requires the adapter's item at this position to be Serializable; otherwise
            // the click throws ClassCastException.
            mBundle.putSerializable("entity", (Serializable) adapter.getItem(position));
            i.putExtras(mBundle);
            adapter.context.startActivity(i);
	}
}
