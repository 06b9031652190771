/*
 * Confirms the pending JavaScript alert when the dialog's positive button is clicked, so the
 * page's script can continue.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * 确定监听函数
 */
class JsAlertConfirmListener implements DialogInterface.OnClickListener {
	final WebPageJsAlertClient client;
	private final JsResult result;

	JsAlertConfirmListener(WebPageJsAlertClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}

}
