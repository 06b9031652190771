/*
 * Gives activities that host support fragments the same foreground-only broadcast routing as
 * BaceActivity. It reuses BaceActivity's type constants and registration helper, so both bases
 * filter the same action.
 */
package com.gardeto.hangyuntong.basebroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity 界面的基类: 显示时接收聊天服务的广播 (新消息, 新好友), 同 BaceActivity.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	private final BroadcastReceiver svrReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if (BaceActivity.TYPE_NEW_MESSAGE.equals(type)) {
				onReceiveNewMessage();
			} else if (BaceActivity.TYPE_NEW_ROSTER.equals(type)) {
				onAddNewRoster();
			}
		}
	};

	public abstract void onReceiveNewMessage();

	public abstract void onAddNewRoster();

	@Override
	protected void onResume() {
		super.onResume();
		BaceActivity.registerSvrReceiver(this, svrReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must mirror the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(svrReceiver);
	}
}
