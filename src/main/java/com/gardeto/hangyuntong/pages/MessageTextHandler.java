/*
 * Shows the status text view and sets its text to the String carried in msg.obj; senders must put
 * a String there or the cast throws.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageTextHandler extends Handler {
	final MapActivity activity;

	MessageTextHandler(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		String loadingTxt = (String) msg.obj;
		activity.statusTextView.setVisibility(View.VISIBLE);
		activity.statusTextView.setText(loadingTxt);
	}
}
