package com.lantetro.main;

import android.view.View;

class CollectListReloadListener implements View.OnClickListener{
        final CollectListHandler activity;

        CollectListReloadListener(CollectListHandler activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            activity.activity.loadData(5);
        }
    }
