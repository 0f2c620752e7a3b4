package com.lantetro.main;

import android.view.View;

class CollectListGoodsRefreshListener implements View.OnClickListener{
        final CollectListGoodsHandler activity;

        CollectListGoodsRefreshListener(CollectListGoodsHandler activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
        	activity.activity.loadData(5);
        }

    }
