/*
 * Handles the update dialog's skip button: it closes the dialog and saves the offered version,
 * read from the version file's version entry, as the one not to prompt for.
 */
package com.gardeto.hangyuntong.utils;

import android.content.DialogInterface;

/**
 * Update dialog, skip: no prompt again for this version.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Utils.noPromptForThisVersion(manager.context, Integer.valueOf(manager.mHashMap.get("version")));
	}
}
