/*
 * Opens the goods details screen for a tapped favourite item, passing the adapter's GoodsEntity at
 * that position as the serializable extra "goods".
 */
package com.lantetro.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class CollectListGoodsItemClickListener implements AdapterView.OnItemClickListener{
    final CollectListGoodsActivity activity;

    CollectListGoodsItemClickListener(CollectListGoodsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity.context, GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        // Looked up at tap time, so it reflects the adapter the handler most recently set or
        // extended.
        bundle.putSerializable("goods", activity.adapter.getGoods(position));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
