/*
 * Dialog button callback that closes the dialog, whichever button index it receives.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MapActivity activity;

	DismissDialogListener(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
