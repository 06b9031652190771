/*
 * When exit is confirmed, finishes the login activity, runs the shared exit routine with the
 * static user name, and then dismisses the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

/*
 * onClick listener for the exit confirmation dialog.
 */
class LogoutDialogClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LogoutDialogClickListener(LoginActivity host) {
		this.activity = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		Utils.exit(activity, LoginActivity.userName);
		dialog.dismiss();
	}
}
