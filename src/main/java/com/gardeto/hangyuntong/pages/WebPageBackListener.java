/*
 * Sends the back button's click to the web activity's back handling.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

/**
 * 回退按钮的监听事件
 */
class WebPageBackListener implements View.OnClickListener {
	final WebActivity activity;

	WebPageBackListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.handleBackPress();
	}

}
