/*
 * Dismisses the dialog on any click. AlertDialogUtils.showMessage uses it for confirm.
 */
package com.zenmevan.utils;

import android.content.DialogInterface;

/**
 * 消息提示框，该逻辑单元仅仅对消息类提示框有效
 */
class ConfirmDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
