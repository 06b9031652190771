/*
 * Base activity that listens for the chat service's broadcast only while it is in the foreground
 * and routes each broadcast by its type extra to one of two abstract hooks. The receiver is
 * registered in onResume and removed in onPause, so those two calls must stay paired.
 */
package com.gardeto.hangyuntong.basebroadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 界面基类: 显示时接收聊天服务的广播 (新消息, 新好友).
 */
public abstract class BaceActivity extends Activity {
	/** 聊天服务发出的广播, extra "type" 说明内容 */
	public static final String ACTION_SVR_BROADCAST = "com.gardeto.hanyuntong.svrbroadcast";
	public static final String TYPE_NEW_MESSAGE = "com.gardeto.hanyuntong.svrbroadcast.newmessage";
	public static final String TYPE_NEW_ROSTER = "com.gardeto.hanyuntong.svrbroadcast.newroster";

	private final BroadcastReceiver svrReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// A missing or unknown type is ignored.
			if (TYPE_NEW_MESSAGE.equals(type)) {
				onReceiveNewMessage();
			} else if (TYPE_NEW_ROSTER.equals(type)) {
				onAddNewRoster();
			}
		}
	};

	public abstract void onReceiveNewMessage();

	public abstract void onAddNewRoster();

	@Override
	protected void onResume() {
		super.onResume();
		registerSvrReceiver(this, svrReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(svrReceiver);
	}

	static void registerSvrReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(ACTION_SVR_BROADCAST);
		// From Android 13 the receiver is registered as not exported, so only this app or the
		// system can reach it; older versions lack that overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
