/*
 * Guards the new-post button. With no logged-in user id it shows a confirm dialog that leads to
 * login; otherwise it opens NewPostActivity with a "type" extra of 1.
 */
package com.lantetro.main;

import android.content.Intent;
import android.view.View;

import com.zenmevan.utils.AlertDialogUtils;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;

class NewPostClickListener implements View.OnClickListener {

    /**
     * Package-private so that LoginDialogListener can start activities through it.
     */
    final MainActivity activity;

    NewPostClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isEmpty(BaseApp.userId)) {
            AlertDialogUtils.showConfirm(MainActivity.appContext, "温馨提示",
                    "您还未登陆，去登陆？", new LoginDialogListener(this));
        } else {
            Intent intent = new Intent(MainActivity.appContext, NewPostActivity.class);
            intent.putExtra("type", 1);
            activity.startActivity(intent);
        }
    }
}
