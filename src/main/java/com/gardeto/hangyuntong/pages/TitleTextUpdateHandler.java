/*
 * Sets the status view's text to the String carried in msg.obj and caches the view on first
 * lookup.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitleTextUpdateHandler extends Handler {
	final TitlePageActivity activity;

	TitleTextUpdateHandler(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// obj must be a String or null; any other type throws ClassCastException.
		String content = (String) msg.obj;
		if (this.activity.statusView == null) {
			this.activity.statusView = (TextView) this.activity.findViewById(R.id.title_page_load_tv);
		}
		this.activity.statusView.setText(content);
	}
}
