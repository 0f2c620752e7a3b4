/*
 * Dismisses the dialog on any click. AlertDialogUtils.showConfirm uses it for cancel.
 */
package com.zenmevan.utils;

import android.content.DialogInterface;

/**
 * 用于取消类提示框，该逻辑单元仅仅对取消类提示框有效
 */
class CancelDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
