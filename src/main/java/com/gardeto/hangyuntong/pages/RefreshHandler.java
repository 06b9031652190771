/*
 * Each time a message arrives, applies the activity's current alpha value to the status text,
 * drawn as black with that transparency.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

/** 
 * @Description:  刷新句柄
 */
class  RefreshHandler extends Handler {
	final MapActivity activity;
	RefreshHandler(MapActivity mapAct){
		activity=mapAct;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.statusTextView.setTextColor(Color.argb(activity.statusAlpha, 0, 0, 0));
	}
};
