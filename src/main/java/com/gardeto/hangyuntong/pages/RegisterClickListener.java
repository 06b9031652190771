/*
 * Opens the registration web page in WebActivity, passing the device phone number as the PNum
 * query parameter, and replaces the login screen; without a network it only shows a toast.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

/*
 * onClick listener for the register button.
 */
class RegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;

	RegisterClickListener(LoginActivity host) {
		this.activity = host;
	}

	@Override
	public void onClick(View arg0) {
		boolean isNet = Utils.isNetworkConnected(activity.context);
		if (!isNet) {
			Utils.showToast(activity.context, "请先打开网络连接");

			return;
		}
		LoginActivity.isRegister = true;
		// Utils.serverIP replaces the <IP> placeholder before the phone number is appended.
		String registerURL = "http://<IP>/webapp/user/UserRegist.aspx"
				.replaceAll("<IP>", Utils.serverIP);
		registerURL += "?PNum=" + activity.getPhoneNumber();

		Intent intent = new Intent(activity, WebActivity.class);
		activity.startActivity(intent);
		activity.finish();

		// These static fields are set within this click callback, which ends before the started
		// activity can run on the main thread.
		WebActivity.currentPage = "";
		WebActivity.currentPageURL = registerURL;
		activity.overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
