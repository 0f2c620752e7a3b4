/*
 * Reloads the collect list in initial mode when the empty-result view set by CollectListHandler is
 * clicked.
 */
package com.lantetro.main;

import android.view.View;

class CollectListRefreshListener implements View.OnClickListener{
        final CollectListHandler handler;

        CollectListRefreshListener(CollectListHandler handler) {
            this.handler = handler;
        }
        @Override
        public void onClick(View v) {
                handler.activity.loadData(handler.activity.initialMode);
        }

    }
