package com.gardeto.hangyuntong.adapter;

import android.content.DialogInterface;

/**
 * Negative button of the delete dialog: closes it.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
	final RecentChatAdapter adapter;

	CancelDeleteListener(RecentChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
