/*
 * Replaces the WebView's JavaScript alert with a dialog that shows the message and has an OK
 * button that confirms the alert.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gardeto.hangyuntong.R;

/**
 * 用于弹出网页的提示对话框
 */
class WebPageJsAlertClient extends WebChromeClient {
	final WebActivity activity;

	WebPageJsAlertClient(WebActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.dialog_messagebox).setMessage(message)
				.setPositiveButton("OK", new JsAlertConfirmListener(this,result));
		// Back cannot close the dialog, so the JsResult is always answered through OK.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells the WebView the alert is handled here, so it shows no default
		// dialog.
		return true;
	}

}
