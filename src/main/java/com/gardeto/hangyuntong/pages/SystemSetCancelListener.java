/*
 * Closes the settings dialog without saving any switch state.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class SystemSetCancelListener implements android.content.DialogInterface.OnClickListener {

	final SystemSetDialog dialog;
	
	SystemSetCancelListener(final SystemSetDialog dlg){
		dialog=dlg;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The parameter named dialog hides the field, so this. is needed to reach the
		// SystemSetDialog.
		this.dialog.isShowDlg = false;

		dialog.dismiss();
	}

}
