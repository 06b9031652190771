/*
 * Handles the results that the personal service worker threads post back: message 1 shows the
 * update result text as a toast, and message 2 builds the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;


class PersonalServiceHandler extends Handler {

	final PersonalServiceDialog dialog;

	PersonalServiceHandler(final PersonalServiceDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {

			Utils.showToast(dialog.mContext, dialog.loginName);

		} else if (msg.what == 2) {

			try {

				dialog.buildDialog();

			} catch (final Exception e) {

				// If building fails, the flag is cleared so it does not stay set for a dialog that
				// never appeared.
				dialog.isShowDlg = false;

				e.printStackTrace();
			}

		}
	}
}
