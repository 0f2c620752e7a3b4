/*
 * Retry click on the loading view after a failed load; reloads with code 5 so the results go back
 * to the loading view.
 */
package com.lantetro.main;

import android.view.View;

class SubmitLoadRetryListener implements View.OnClickListener {

    final SubmitListHandler handler;

    SubmitLoadRetryListener(SubmitListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.list.loadData(5);//重新加载数据
    }
}
