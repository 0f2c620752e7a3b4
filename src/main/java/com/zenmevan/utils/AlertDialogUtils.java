package com.zenmevan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The utilities of ALERT_DIALOG
 */
public class AlertDialogUtils {
	/**
	 * Show a dialog with only a close button
	 *
	 * @param context
	 *            Activity's context
	 * @param title
	 *            Dialog's title
	 * @param message
	 *            Dializ's message
	 * @return Actual showed dialog
	 */
	public static AlertDialog showMessage(Context context, CharSequence title,
                                          CharSequence message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The positive button only dismisses; the caller gets no click notification.
        alertDialog.setPositiveButton("确定", new ConfirmDismissListener());
        // Returns the dialog already shown, so callers can dismiss it later.
        return alertDialog.show();
	}

	/**
	 * Show a dialog with a ok button and cancel button
	 */
    public static AlertDialog showConfirm(Context context, CharSequence title,
                                          CharSequence message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Cancel only dismisses; just the confirm button reaches the listener.
        alertDialog.setNegativeButton("取消", new CancelDismissListener());
        alertDialog.setPositiveButton("确定", listener);
        return alertDialog.show();
    }
	
	public static AlertDialog showList(Context context,
									   CharSequence title, CharSequence[] itemText,
									   DialogInterface.OnClickListener listener) {
		// Items use the given listener; tapping an item also closes the dialog by default.
		AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(
				title).setItems(itemText, listener).create();
		alertDialog.show();
		return alertDialog;
	}
	
}
