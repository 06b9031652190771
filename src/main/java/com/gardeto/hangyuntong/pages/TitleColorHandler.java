/*
 * Repaints the title page's status text in white, using the alpha last set by TitleBlinkThread,
 * and looks the view up if it has not been cached yet.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitleColorHandler extends Handler {

	final TitlePageActivity activity;
	
	TitleColorHandler(final TitlePageActivity act){
		activity=act;
	}
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.statusView == null) {
			activity.statusView = (TextView) activity.findViewById(R.id.title_page_load_tv);
		}
		
		activity.statusView.setTextColor(Color.argb(activity.statusAlpha, 255, 255, 255));
	}
}
