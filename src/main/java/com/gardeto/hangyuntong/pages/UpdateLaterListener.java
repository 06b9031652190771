/*
 * Postpones the update by setting the global updateLater flag, dismissing the prompt and running
 * the login check on a new thread.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

class UpdateLaterListener implements DialogInterface.OnClickListener {
	final TitlePageActivity activity;

	UpdateLaterListener(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Utils.updateLater = true;
		dialog.dismiss();

		new UpdateLaterThread(this).start();
	}
}
