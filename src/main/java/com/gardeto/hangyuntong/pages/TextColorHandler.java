package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

/**
 * Applies statusAlpha as the alpha of black loading text, redrawn for each blink step.
 */
class TextColorHandler extends Handler {
	final MapActivity activity;

	TextColorHandler(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.statusTextView.setTextColor(Color.argb(activity.statusAlpha, 0,
				0, 0));
	}

}
