package com.gardeto.hangyuntong.adapter;

import android.content.DialogInterface;

/**
 * Positive button of the delete dialog: deletes every message and file of the conversation.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final RecentChatAdapter adapter;
	private final String jid;

	ConfirmDeleteListener(RecentChatAdapter adapter, String jid) {
		this.adapter = adapter;
		this.jid = jid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.deleteChat(jid);
		dialog.dismiss();
	}
}
