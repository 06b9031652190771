/*
 * Dismisses the update prompt and opens the update manager's download dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class UpdateDownloadListener implements DialogInterface.OnClickListener {
	final TitlePageActivity activity;

	UpdateDownloadListener(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 弹出下载对话框
		this.activity.updateManager.showDownloadDialog();
	}
}
