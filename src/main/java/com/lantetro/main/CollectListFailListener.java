/*
 * Retries the collect list load in initial mode when the failure view set by CollectListHandler is
 * clicked.
 */
package com.lantetro.main;

import android.view.View;

class CollectListFailListener implements View.OnClickListener{
        final CollectListHandler handler;

        CollectListFailListener(CollectListHandler handler) {
            this.handler = handler;
        }
        @Override
        public void onClick(View v) {
            handler.activity.loadData(handler.activity.initialMode);
        }
    }
