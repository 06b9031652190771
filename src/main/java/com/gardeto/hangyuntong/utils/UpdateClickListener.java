/*
 * Handles the update dialog's update button: it closes that dialog, then has the manager show its
 * download dialog.
 */
package com.gardeto.hangyuntong.utils;

import android.content.DialogInterface;

/**
 * Update dialog, update: starts the download.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	UpdateClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.showDownloadDialog();
	}
}
