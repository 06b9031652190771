/*
 * Handles the download dialog's cancel button: it closes the dialog and clears downloading, which
 * the download thread checks before each read.
 */
package com.gardeto.hangyuntong.utils;

import android.content.DialogInterface;

/**
 * Download dialog, cancel: stops the download.
 */
class CancelDownloadListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelDownloadListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.downloading = false;
	}
}
