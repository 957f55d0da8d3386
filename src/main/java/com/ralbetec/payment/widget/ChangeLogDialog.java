/*
 * The dialog's message is the formatted new-version line, a blank line, and then the change log
 * text.
 */
package com.ralbetec.payment.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralbetec.payment.R;

/**
 * Shows a new version's change log; only its update button runs the listener.
 */
public class ChangeLogDialog {

	private Activity context;
	private String version;
	private String changelog;

	public ChangeLogDialog(Activity context, String version, String changelog) {
		this.context = context;
		this.version = version;
		this.changelog = changelog;
	}

	public void show(DialogInterface.OnClickListener updateListener) {
		// The dialog stays cancellable and its close button has a null listener, so both close and
		// back only dismiss it, without calling updateListener.
		new AlertDialog.Builder(context)
				.setTitle(R.string.com_ralbetec_title_changelog)
				.setMessage(String.format(context.getString(R.string.com_ralbetec_new_version), version)
						+ "\n\n" + changelog)
				.setPositiveButton(R.string.com_ralbetec_update, updateListener)
				.setNegativeButton(R.string.com_ralbetec_changelog_close, null)
				.show();
	}
}
