/*
 * Runs work posted to the personal service dialog on this handler's thread: message 1 shows the
 * login name as a toast, and message 2 builds the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;


class PersonalServiceMessageHandler extends Handler {
	final PersonalServiceDialog dialog;

	PersonalServiceMessageHandler(PersonalServiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			Utils.showToast(dialog.mContext, dialog.loginName);
		} else if (msg.what == 2) {
			try {
				dialog.buildDialog();
			} catch (Exception e) {
				// If building fails, isShowDlg is set back to false, the same state the cancel
				// button leaves.
				dialog.isShowDlg = false;
				e.printStackTrace();
			}
		}
	}
}
