/*
 * Cancels the map selection dialog and clears the activity's isShowDlg flag, so the map download
 * callback can open the dialog again.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
	final WebPageClient owner;

	DownloadCancelListener(final WebPageClient owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.owner.activity.isShowDlg = false;
		dialog.dismiss();
	}
}
