/*
 * Click on the "no data" view; reloads with code 5 so an empty result shows this view again.
 */
package com.lantetro.main;

import android.view.View;

class SubmitRetryListener implements View.OnClickListener {

    final SubmitListHandler handler;

    SubmitRetryListener(SubmitListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.list.loadData(5);// 重新加载数据
    }
}
