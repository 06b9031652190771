/*
 * Opens the dialer with the row's number prefilled as a tel: URI; ACTION_DIAL leaves it to the
 * user to place the call.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 联系电话列表的拨号按钮: 打开拨号界面
 */
class PhoneDialListener implements View.OnClickListener {
	final PhoneListAdapter adapter;
	private final String phoneNumber;

	PhoneDialListener(PhoneListAdapter adapter, String phoneNumber) {
		this.adapter = adapter;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		// Started through the adapter's activity.
		adapter.activity.startActivity(intent);
	}
}
