package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

/**
 * Applies pendingState as the alpha of black loading text, redrawn for each blink step.
 */
class TextColorHandler extends Handler {
	final MapActivity activity;

	TextColorHandler(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.loadingText.setTextColor(Color.argb(activity.pendingState, 0,
				0, 0));
	}

}
