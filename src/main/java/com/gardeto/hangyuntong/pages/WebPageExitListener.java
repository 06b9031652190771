/*
 * Exits the app from the web page. It frees and finishes the map activity if there is one, stops
 * and finishes this activity, then calls Utils.exit with the user name.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

/**
 * 网页退出的监听事件
 */
class WebPageExitListener implements DialogInterface.OnClickListener {
	final WebActivity activity;

	WebPageExitListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.isShowDlg = false;
		// The static mapActivity reference is checked because it may not be set.
		if (MapActivity.mapActivity != null) {
			MapActivity.mapActivity.free();
			MapActivity.mapActivity.finish();
		}
		this.activity.stopPendingWork();
		this.activity.finish();
		Utils.exit(this.activity, LoginActivity.userName);
		dialog.dismiss();
	}
}
