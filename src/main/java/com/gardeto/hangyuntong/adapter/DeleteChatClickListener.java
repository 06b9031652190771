/*
 * Handles the delete button of a recent-chat row: it picks a display name for the conversation and
 * passes it, with the jid, to the adapter's confirmDelete.
 */
package com.gardeto.hangyuntong.adapter;

import android.view.View;

import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.XMPPHelper;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

/**
 * Delete button of a recent chat row: asks before the conversation is deleted.
 */
class DeleteChatClickListener implements View.OnClickListener {
	final RecentChatAdapter adapter;
	private final String jid;

	DeleteChatClickListener(RecentChatAdapter adapter, String jid) {
		this.adapter = adapter;
		this.jid = jid;
	}

	@Override
	public void onClick(View v) {
		String name = XMPPHelper.splitJidAndServer(jid);
		// A cached card entry for the jid overrides the fallback name from
		// XMPPHelper.splitJidAndServer.
		if (SmackService.WXCardinfo.containsKey(jid)) {
			name = ((WXUserInfo) SmackService.WXCardinfo.get(jid)).getName();
		}
		adapter.confirmDelete(jid, name);
	}
}
