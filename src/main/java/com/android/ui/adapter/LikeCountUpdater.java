/*
 * Runs through the ImageView's post after a successful like. It adds one to the item's hit count
 * in the adapter's list, shows the new count in the TextView, and toasts success.
 */
package com.android.ui.adapter;

import android.widget.TextView;
import android.widget.Toast;

class LikeCountUpdater implements Runnable {
    final LikeRequestRunnable owner;
    private final int position;
    private final TextView textView;

    LikeCountUpdater(LikeRequestRunnable owner,int position, TextView textView) {
        this.owner=owner;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public void run() {
        // Hits must parse as an int. For example, "12" is stored and shown as "13".
        int num = Integer.parseInt(owner.owner.adapter.homes.get(position)
                .getHits()) + 1;
        owner.owner.adapter.homes.get(position).setHits(String.valueOf(num));
        textView.setText(String.valueOf(num));
        Toast.makeText(owner.owner.adapter.context, "点赞成功", Toast.LENGTH_SHORT).show();

    }
}
