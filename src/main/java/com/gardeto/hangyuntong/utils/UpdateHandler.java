package com.gardeto.hangyuntong.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Download progress of the update package: 1 moves the progress bar to updateFlag, 2 closes the
 * download dialog and installs the saved package, 3 closes it and tells the user that the download
 * failed.
 */
class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			manager.progressBar.setProgress(manager.updateFlag);
		} else if (msg.what == 2) {
			manager.downloadDialog.dismiss();
			manager.installApk();
		} else if (msg.what == 3) {
			manager.downloadDialog.dismiss();
			Utils.showToast(manager.context, "下载失败");
		}
	}
}
