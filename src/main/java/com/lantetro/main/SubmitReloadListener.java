/*
 * Click on the loading view after the server returned an error message; reloads with code 5, the
 * first-load code.
 */
package com.lantetro.main;

import android.view.View;

class SubmitReloadListener implements View.OnClickListener {

    final SubmitListHandler handler;

    SubmitReloadListener(SubmitListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.list.loadData(5);//重新加载数据
    }
}
