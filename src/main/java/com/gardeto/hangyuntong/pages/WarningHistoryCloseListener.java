/*
 * Close-button callback for the warning history dialog with an empty body; the dialog still closes
 * because AlertDialog buttons dismiss it by default.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class WarningHistoryCloseListener implements DialogInterface.OnClickListener {
	final WarningHistoryClickListener parent;

	WarningHistoryCloseListener(WarningHistoryClickListener warningHistroyclicklistener) {
		parent = warningHistroyclicklistener;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
