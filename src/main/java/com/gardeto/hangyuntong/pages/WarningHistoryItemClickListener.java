/*
 * Item callback for the warning history list with an empty body; AlertDialog itself closes the
 * list after an item is tapped.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class WarningHistoryItemClickListener implements
		DialogInterface.OnClickListener {
	final WarningHistoryClickListener parent;

	WarningHistoryItemClickListener(WarningHistoryClickListener warningHistroyclicklistener) {
		parent = warningHistroyclicklistener;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}
}
