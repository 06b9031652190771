package com.gardeto.hangyuntong.utils;

import android.content.DialogInterface;

/**
 * Update dialog, later: no more prompts in this run.
 */
class LaterClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	LaterClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Utils.updateLater = true;
		dialog.dismiss();
	}
}
