/*
 * Handles the login button: it hides the soft keyboard when a view has focus. It then calls
 * submitLogin only if the network is connected, and otherwise shows a toast asking the user to
 * turn the network on.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardeto.hangyuntong.utils.Utils;

/*
 * onClick listener for the login button.
 */
class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity host) {
		this.activity = host;
	}

	@Override
	public void onClick(View arg0) {
		// hide soft input if opened.
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus can be null, and its window token is needed to hide the keyboard.
		if (inputManager.isActive() && activity.getCurrentFocus() != null) {
			// 隐藏自己的输入法界面
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		boolean isNet = Utils.isNetworkConnected(activity.context);
		if (!isNet) {
			Utils.showToast(activity.context, "请先打开网络连接");
			return;
		}
		activity.submitLogin();
	}
}
