/*
 * Opens the phone registration screen from the login screen. It only starts RegisterByPhone and
 * does not finish the login screen.
 */
package com.lantetro.main;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {

    final private LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, RegisterByPhone.class));
    }
}
