/*
 * Makes the status label visible and sets its text to the message's obj. An obj that is not a
 * String causes a ClassCastException.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 
 * @Description:  状态句柄
 */
class StatusHandler extends Handler {
	final MapActivity activity;
	StatusHandler(MapActivity mapAct){
		activity=mapAct;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String content=(String)msg.obj;
		activity.statusTextView.setVisibility(View.VISIBLE);
		activity.statusTextView.setText(content);
	}
};
