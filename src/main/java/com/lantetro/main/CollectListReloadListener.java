/*
 * Reloads the collect list in initial mode when the server-error view set by CollectListHandler is
 * clicked.
 */
package com.lantetro.main;

import android.view.View;

class CollectListReloadListener implements View.OnClickListener{
        final CollectListHandler handler;

        CollectListReloadListener(CollectListHandler handler) {
            this.handler = handler;
        }
        @Override
        public void onClick(View v) {
            handler.activity.loadData(handler.activity.initialMode);
        }
    }
