/*
 * Opens the message list and hides MainActivity's shared unread-count badge at once, before the
 * list screen has shown anything.
 */
package com.lantetro.main;

import android.content.Intent;
import android.view.View;

class MsgListClickListener implements View.OnClickListener {

    final private MainActivity activity;

    MsgListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(MainActivity.appContext,
                MsgListActivity.class));
        MainActivity.msgCountText.setVisibility(View.GONE);
    }
}
