package com.lantetro.main;

import android.view.View;

class CollectListFailListener implements View.OnClickListener{
        final CollectListHandler activity;

        CollectListFailListener(CollectListHandler activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            activity.activity.loadData(5);
        }
    }
