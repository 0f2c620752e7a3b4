/*
 * Delegates to AlertDialogUtils.showList, passing every argument unchanged and returning the
 * dialog that call gives back.
 */
package com.zenmevan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Same list dialog as AlertDialogUtils.
 */
public class DialogUtils {
    public static AlertDialog showList(Context context, CharSequence title,
                                       CharSequence[] items, DialogInterface.OnClickListener listener) {
        return AlertDialogUtils.showList(context, title, items, listener);
    }
}
