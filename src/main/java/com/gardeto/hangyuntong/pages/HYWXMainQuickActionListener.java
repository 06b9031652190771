/*
 * Handles taps on QuickAction popup items for the main activity, acting only while it reports a
 * connection.
 */
package com.gardeto.hangyuntong.pages;

import android.util.Log;

import com.gardeto.hangyuntong.quickaction.QuickAction;

class HYWXMainQuickActionListener implements QuickAction.OnActionItemClickListener
{

	final HYWXMainActivity activity;
	
	HYWXMainQuickActionListener(HYWXMainActivity t)
	{
		activity = t;
	}
	
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) 
	{
		// When not connected, the tap is logged and dropped.
		if (!activity.isConnected()) {
			Log.i("info", "未连接");
			return;
		}
		// Only action id 0, which opens the add-roster view, is handled.
		switch (actionId) {
		case 0:
			activity.showAddRosterItemView();
			break;
		}
	}
}
