/*
 * Closes the cancel dialog when any of its buttons is pressed; the stored login activity is kept
 * but not used by the click.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

/*
 * onClick listener for cancel dialog box.
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	CancelDialogClickListener(LoginActivity host) {
		this.activity = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
