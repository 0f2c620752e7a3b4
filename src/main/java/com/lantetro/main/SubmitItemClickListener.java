/*
 * Opens MySubmitDetails for the tapped row and passes the adapter's SubmitEntity as the
 * serializable extra "entity". The adapter is read through the handler at click time, so a refresh
 * that replaces the adapter is seen.
 */
package com.lantetro.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lantetro.model.SubmitEntity;

class SubmitItemClickListener implements AdapterView.OnItemClickListener {

    final SubmitListHandler handler;

    SubmitItemClickListener(SubmitListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("submitList onItemClick", "you click " + position);
        Intent intent = new Intent(handler.list.context, MySubmitDetails.class);
        Bundle extras = new Bundle();
        SubmitEntity entity = handler.list.adapter.getSubmit(position);
        extras.putSerializable("entity", entity);
        intent.putExtras(extras);
        handler.list.startActivity(intent);
    }
}
