/*
 * Draws the status text in white with the shared statusAlpha as its alpha, looking up the view on
 * first use.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitleTextColorHandler extends Handler {
	final TitlePageActivity activity;

	TitleTextColorHandler(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (this.activity.statusView == null) {
			this.activity.statusView = (TextView) this.activity.findViewById(R.id.title_page_load_tv);
		}
		// Alpha runs from 0 to 255, so the animated range of 50 to 100 keeps the text partly
		// transparent.
		this.activity.statusView.setTextColor(Color.argb(this.activity.statusAlpha, 255, 255, 255));
	}
}
