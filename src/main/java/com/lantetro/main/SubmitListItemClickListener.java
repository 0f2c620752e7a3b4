/*
 * Opens MySubmitDetails for the tapped row, passing the SubmitEntity as "entity". It holds the
 * list itself and reads its adapter at click time.
 */
package com.lantetro.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lantetro.model.SubmitEntity;

class SubmitListItemClickListener implements AdapterView.OnItemClickListener {

    final MySubmitList list;

    SubmitListItemClickListener(MySubmitList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("submitList onItemClick", "you click " + position);
        Intent intent = new Intent(list.context, MySubmitDetails.class);
        Bundle extras = new Bundle();
        // position indexes straight into the adapter's submissions.
        SubmitEntity entity = list.adapter.getSubmit(position);
        extras.putSerializable("entity", entity);
        intent.putExtras(extras);
        list.startActivity(intent);
    }
}
