/*
 * Closes the personal service dialog without saving anything, clearing its isShowDlg flag before
 * dismissing.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {

	final PersonalServiceDialog dialog;
	
	DismissClickListener(final PersonalServiceDialog dlg){
		dialog=dlg;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

		dialog.isShowDlg = false;

		dialogInterface.dismiss();
	}

}
