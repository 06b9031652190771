/*
 * Dismisses the update prompt, records the offered version as one not to prompt for again, then
 * runs the login check on a new thread.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

class UpdateNoPromptListener implements DialogInterface.OnClickListener {
	final TitlePageActivity activity;

	UpdateNoPromptListener(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// Integer.valueOf throws NumberFormatException if the "version" entry is missing or not
		// numeric.
		Utils.noPromptForThisVersion(this.activity, Integer.valueOf(this.activity.updateManager.mHashMap.get("version")));

		new UpdateNoPromptThread(this).start();
	}
}
