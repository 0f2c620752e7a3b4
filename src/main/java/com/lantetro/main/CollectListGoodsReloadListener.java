package com.lantetro.main;

import android.view.View;

class CollectListGoodsReloadListener implements View.OnClickListener{
        final CollectListGoodsHandler activity;

    CollectListGoodsReloadListener(CollectListGoodsHandler activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
        	activity.activity.loadData(5);
        }
    }
