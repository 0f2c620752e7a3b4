/*
 * Opens the design detail screen for a tapped collect item, passing the adapter's HomeEntity at
 * that position as the serializable extra "entity".
 */
package com.lantetro.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class CollectListItemClickListener implements AdapterView.OnItemClickListener{
    final CollectListActivity activity;

    CollectListItemClickListener(CollectListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
            // Logs each tapped position at error level under the NewGridView tag.
            Log.e("NewGridView onItemClick", "you click " + position);
            Intent intent=new Intent(activity.context, HomeDesigndetail.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("entity", activity.adapter.getHome(position));
            intent.putExtras(bundle);
            activity.startActivity(intent);
    }
}
