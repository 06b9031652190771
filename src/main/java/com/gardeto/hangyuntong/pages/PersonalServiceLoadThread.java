/*
 * Fetches the logged-in user's selected personal services in the background, stores them in the
 * dialog, then posts message 2 so the handler builds the dialog with them.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

class PersonalServiceLoadThread extends Thread {

	final PersonalServiceDialog dialog;

	PersonalServiceLoadThread(final PersonalServiceDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void run() {

		dialog.selectedIds = dialog.GetPersonalService(LoginActivity.userName);

		Message message = new Message();

		message.what = 2;

		dialog.handler.sendMessage(message);

		super.run();
	}
}
