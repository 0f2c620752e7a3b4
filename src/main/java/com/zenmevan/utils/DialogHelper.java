package com.zenmevan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	/**
	 * To show a progress dialog
	 * 
	 * @param context
	 *            Activity's context
	 * @param title
	 *            Dialog's title
	 * @param message
	 *            Dialog's message
	 * @return Actual in Progress dialog
	 */
	public static ProgressDialog showProgress(Context context, String title,
			String message) {
		ProgressDialog progDlg = new ProgressDialog(context);
		// An empty title is skipped, giving a dialog with no title bar.
		if (!StringUtils.isEmpty(title)) {
			progDlg.setTitle(title);
		}
		progDlg.setMessage(message);
		// Not cancelable, so it stays until code dismisses it.
		progDlg.setCancelable(false);
		progDlg.show();
		return progDlg;
	}

	/**
	 * Dismiss the dialog, the dialog will disappear from screen. Also,
	 * close the dialog ,you can never show that reference again. So in fact, we
	 * seldom use the cancel() method
	 * 
	 * @param dialog
	 */
	public static void dismissQuietly(DialogInterface dialog) {
		dialog.dismiss();
		// Cancel after dismiss; the dialog must not be null.
		dialog.cancel();
		System.gc();
	}

}
