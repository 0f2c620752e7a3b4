/*
 * Reloads the favourite goods list in initial mode when the server-error view set by
 * CollectListGoodsHandler is clicked.
 */
package com.lantetro.main;

import android.view.View;

class CollectListGoodsReloadListener implements View.OnClickListener{
        final CollectListGoodsHandler handler;

    CollectListGoodsReloadListener(CollectListGoodsHandler handler) {
            this.handler = handler;
        }
        @Override
        public void onClick(View v) {
        	handler.activity.loadData(handler.activity.initialMode);
        }
    }
