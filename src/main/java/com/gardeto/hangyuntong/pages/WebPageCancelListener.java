/*
 * Cancel button of the web page dialog: clears the activity's isShowDlg flag and dismisses the
 * dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class WebPageCancelListener implements DialogInterface.OnClickListener {
	final WebActivity activity;

	WebPageCancelListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.isShowDlg = false;
		dialog.dismiss();
	}
}
