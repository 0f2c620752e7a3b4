/*
 * Confirm-button handler for the not-logged-in dialog raised by NewPostClickListener. Whatever
 * button index arrives, it opens LoginActivity through the owner's MainActivity.
 */
package com.lantetro.main;

import android.content.DialogInterface;
import android.content.Intent;

class LoginDialogListener implements DialogInterface.OnClickListener {

    final private NewPostClickListener owner;

    LoginDialogListener(NewPostClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity
                .startActivity(new Intent(MainActivity.appContext, LoginActivity.class));
    }
}
