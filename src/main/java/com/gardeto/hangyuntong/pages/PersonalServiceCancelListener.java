/*
 * Handles the personal service dialog's cancel button by clearing its isShowDlg flag and
 * dismissing it.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class PersonalServiceCancelListener implements DialogInterface.OnClickListener {
	final PersonalServiceDialog dialog;

	PersonalServiceCancelListener(PersonalServiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// this.dialog is the PersonalServiceDialog; the unqualified dialog on the next line is the
		// DialogInterface parameter.
		this.dialog.isShowDlg = false;
		dialog.dismiss();
	}
}
