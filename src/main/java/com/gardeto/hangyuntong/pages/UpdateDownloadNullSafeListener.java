/*
 * Dismisses the update prompt and opens the download dialog only if the activity has an update
 * manager; otherwise the click just dismisses the prompt.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class UpdateDownloadNullSafeListener implements DialogInterface.OnClickListener {
	final TitlePageActivity activity;

	UpdateDownloadNullSafeListener(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 弹出下载对话框
		if (this.activity.updateManager != null) {
			this.activity.updateManager.showDownloadDialog();
		}
	}
}
