/*
 * Broadcast receiver that reports the result code of an SMS operation. It shows success or
 * cancellation and closes the activity's progress dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardeto.hangyuntong.utils.Utils;

class HarborReportSmsResultReceiver extends BroadcastReceiver{
	
	final HarborReportActivity activity;
	
	HarborReportSmsResultReceiver(HarborReportActivity t)
	{
		activity = t;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only RESULT_OK and RESULT_CANCELED are handled; any other code shows nothing and leaves
		// the progress dialog open.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Utils.showToast(activity.appContext,
					"报港短信发送成功");
			if(activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			break;
		case Activity.RESULT_CANCELED:
			Utils.showToast(activity.appContext, "报港短信发送被取消");
			if(activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			break;
		}
	}
}
