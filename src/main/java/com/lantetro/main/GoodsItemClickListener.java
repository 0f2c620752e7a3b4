/*
 * Opens the goods detail screen for the tapped list row and passes the matching GoodsEntity as a
 * Serializable extra under the key "goods".
 */
package com.lantetro.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lantetro.model.GoodsEntity;

import java.util.List;

class GoodsItemClickListener implements AdapterView.OnItemClickListener {

    final private HomeDesigndetail activity;
    private final List<GoodsEntity> goodsList;

    GoodsItemClickListener(HomeDesigndetail activity, List<GoodsEntity> goodsList) {
        this.activity = activity;
        this.goodsList = goodsList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes goodsList directly, so the list must have the same order and size
        // as the adapter's rows.
        GoodsEntity entity = goodsList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", entity);
        Intent intent = new Intent(activity.context, GoodsDetailsActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
