package com.ralbetec.payment.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the payment screens' dialogs.
 */
public class AlertDialogManager {

	private Context context;

	public AlertDialogManager(Context context) {
		this.context = context;
	}

	/**
	 * A question with OK and Cancel; the listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public void showButtonsDialog(int messageResId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(messageResId)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.show();
	}

	/**
	 * A message with one OK button. It cannot be cancelled, since the OK of a success dialog
	 * sends the result; a null listener just closes it.
	 */
	public void showPositiveDialog(String title, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, listener)
				.show();
	}
}
