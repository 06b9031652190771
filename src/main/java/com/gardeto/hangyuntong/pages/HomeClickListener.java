package com.gardeto.hangyuntong.pages;

import android.view.View;

/**
 * 标题栏主页按钮: 关闭联系电话页面
 */
class HomeClickListener implements View.OnClickListener {
	final TelephoneListActivity activity;

	HomeClickListener(TelephoneListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goMainPage();
	}
}
