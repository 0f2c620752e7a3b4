package com.lantetro.main;

import android.view.View;

class CollectListRefreshListener implements View.OnClickListener{
        final CollectListHandler activity;

        CollectListRefreshListener(CollectListHandler activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
                activity.activity.loadData(5);
        }

    }
