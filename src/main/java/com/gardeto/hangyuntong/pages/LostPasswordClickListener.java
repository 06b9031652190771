/*
 * Opens the lost-password web page in WebActivity when the network is up, replacing the login
 * screen with a slide animation; without a network it only shows a toast.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

/*
 * onClick listener for the lost password button.
 */
class LostPasswordClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LostPasswordClickListener(LoginActivity host) {
		this.activity = host;
	}

	@Override
	public void onClick(View arg0) {
		// load webpage
		boolean isNet = Utils.isNetworkConnected(activity.context);
		if (!isNet) {
			Utils.showToast(activity.context, "请先打开网络连接");
			return;
		}
		LoginActivity.isLostPwd = true;
		// Utils.serverIP replaces the <IP> placeholder to build the page URL.
		String registerURL = "http://<IP>/webapp/user/LostPwd.aspx"
				.replaceAll("<IP>", Utils.serverIP);
		Intent intent = new Intent(activity, WebActivity.class);
		activity.startActivity(intent);
		activity.finish(); // 销毁此Activity
		// The static page fields are assigned inside this same click callback, which ends before
		// the started activity can run on the main thread.
		WebActivity.currentPage = "";
		WebActivity.currentPageURL = registerURL;
		activity.overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
