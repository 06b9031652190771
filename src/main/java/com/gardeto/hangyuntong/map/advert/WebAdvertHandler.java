/*
 * Routes WebAdvertActivity's messages: 0 starts advert loading after the config fetch, and 1
 * passes the view in obj, which may be null, to showAdverts. Other codes are ignored.
 */
package com.gardeto.hangyuntong.map.advert;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WebAdvertHandler extends Handler {
	
	final WebAdvertActivity activity;
	
	WebAdvertHandler(WebAdvertActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {					
			case 0:				
				activity.startAdvertLoad();
				break;
			case 1:
				activity.showAdverts((View) msg.obj);
				break;					
		}
	}
}
