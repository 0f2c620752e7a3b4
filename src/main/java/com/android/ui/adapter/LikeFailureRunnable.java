/*
 * Shows a like error as a toast and clears the adapter's throttle state. With lastLikeTime at 0,
 * the next like on any item passes the 60-second check.
 */
package com.android.ui.adapter;

import android.widget.Toast;

class LikeFailureRunnable implements Runnable {
    final HotGridAdapter adapter;
    private final String message;

    LikeFailureRunnable(HotGridAdapter adapter,String message) {
       this.adapter=adapter;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(adapter.context, message, Toast.LENGTH_SHORT).show();
        adapter.lastLikedId="";
        adapter.lastLikeTime=0L;
    }
}
