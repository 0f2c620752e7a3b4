/*
 * Opens the password reset screen from the login screen without finishing it, so going back
 * returns to login.
 */
package com.lantetro.main;

import android.content.Intent;
import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {

    final private LoginActivity activity;

    ResetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, ResetPasswordActivity.class));
    }
}
