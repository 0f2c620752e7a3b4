/*
 * Reloads the favourite goods list in initial mode when the empty-result view set by
 * CollectListGoodsHandler is clicked.
 */
package com.lantetro.main;

import android.view.View;

class CollectListGoodsRefreshListener implements View.OnClickListener{
        final CollectListGoodsHandler handler;

        CollectListGoodsRefreshListener(CollectListGoodsHandler handler) {
            this.handler = handler;
        }
        @Override
        public void onClick(View v) {
        	handler.activity.loadData(handler.activity.initialMode);
        }

    }
