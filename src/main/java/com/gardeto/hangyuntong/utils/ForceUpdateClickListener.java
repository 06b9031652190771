package com.gardeto.hangyuntong.utils;

import android.content.DialogInterface;

/**
 * Forced update dialog: its only button starts the download.
 */
class ForceUpdateClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	ForceUpdateClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.showDownloadDialog();
	}
}
