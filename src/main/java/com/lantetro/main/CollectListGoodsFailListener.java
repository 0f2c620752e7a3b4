package com.lantetro.main;

import android.view.View;

class CollectListGoodsFailListener implements View.OnClickListener{
        final CollectListGoodsHandler activity;

    CollectListGoodsFailListener(CollectListGoodsHandler activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
        	activity.activity.loadData(5);
        }
    }
