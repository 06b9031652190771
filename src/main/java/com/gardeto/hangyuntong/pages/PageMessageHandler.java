/*
 * Handles the page client's messages: it dismisses the wait dialog first, then shows an error
 * toast or handles a page timeout.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class PageMessageHandler extends Handler {
	final WebPageClient owner;

	PageMessageHandler(final WebPageClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if (this.owner.activity.waitDialog != null
				&& this.owner.activity.waitDialog.isShowing())
			this.owner.activity.waitDialog.dismiss();
		// arg1 is tested before what, so a message with -1 in arg1 always takes the error path.
		if (msg.arg1 == -1) {
			String error = "";
			try {
				error = (String) msg.obj;
			} catch (final Exception ignored) {
			}
			if (error.length() <= 0)
				error = "未知的异常";
			Utils.showToast(this.owner.activity.appContext, error);
		} else if (msg.what == 1) {
			// For what = 1, sent by PageLoadTimeoutTask, the load is stopped and the user is sent
			// back to the login page.
			if (!this.owner.activity.isFinishing)
				if (this.owner.activity.loadingDialog != null
						&& this.owner.activity.loadingDialog.isShowing())
					this.owner.activity.loadingDialog.dismiss();
			this.owner.activity.webView.stopLoading();
			this.owner.activity.goLoginPage();
			Utils.showToast(this.owner.activity.appContext, "页面加载超时.");
		}
	}

}
