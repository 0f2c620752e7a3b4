/*
 * Restarts the favourite goods load in initial mode when the network-failure view set by
 * CollectListGoodsHandler is clicked.
 */
package com.lantetro.main;

import android.view.View;

class CollectListGoodsFailListener implements View.OnClickListener{
        final CollectListGoodsHandler handler;

    CollectListGoodsFailListener(CollectListGoodsHandler handler) {
            this.handler = handler;
        }
        @Override
        public void onClick(View v) {
        	handler.activity.loadData(handler.activity.initialMode);
        }
    }
